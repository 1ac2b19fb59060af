/*
 * Holds layout IDs as int constants, each of which must stay equal to the value pinned for the
 * same name.
 */
package app.res;

/**
 * Layout IDs that share the high half 0x7f0b, pinned in res/values/public.xml. Values rise in
 * declaration order, with gaps.
 */
public final class LayoutResources {
    public static final int admob_native_ad_view = 0x7f0b001d;
    public static final int dialog_more_apps = 0x7f0b002e;
    public static final int dialog_native_ads = 0x7f0b002f;
    public static final int item_more_app = 0x7f0b0032;
}
