/*
 * Holds view IDs as plain int constants. These values are not generated from the pinned resource
 * file, so each must be kept equal by hand to the value pinned for the same name.
 */
package app.res;

/**
 * View IDs that share the high half 0x7f08, pinned in res/values/public.xml. Values rise in
 * declaration order.
 */
public final class IdResources {
    public static final int btn_no = 0x7f080068;
    public static final int btn_yes = 0x7f080069;
    public static final int fl_native_ads = 0x7f08006a;
    public static final int iv_gift = 0x7f08006b;
    public static final int ma_app_icon = 0x7f08006c;
    public static final int ma_app_name = 0x7f08006d;
    public static final int ma_background = 0x7f08006e;
    public static final int recycler_view = 0x7f08006f;
    public static final int tv_confirm_exit = 0x7f080070;
}
