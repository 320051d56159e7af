/*
 * Holds int constants, one per drawable name, so code can refer to these images and maps by name.
 */
package qsbk.app.ye.videotools;

public final class R$drawable {
  public static final int angel = 2130837579;
  public static final int beautybrightness = 2130837583;
  public static final int blackwhite = 2130837604;
  public static final int brannan_blowout = 2130837605;
  public static final int brannan_contrast = 2130837606;
  public static final int brannan_luma = 2130837607;
  public static final int brannan_process = 2130837608;
  public static final int brannan_screen = 2130837609;
  public static final int earlybird_blowout = 2130837638;
  public static final int earlybird_curves = 2130837639;
  public static final int earlybird_map = 2130837640;
  public static final int earlybird_overlay_map = 2130837641;
  public static final int inkwell_map = 2130837778;
  public static final int kelvin_map = 2130837781;
  public static final int lomo_map = 2130837892;
  public static final int nashville_map = 2130837900;
  public static final int nmap = 2130837904;
  public static final int sexy = 2130837918;
  public static final int soft_light = 2130837929;
  public static final int sutro_curves = 2130837931;
  public static final int sutro_edge_burn = 2130837932;
  public static final int sutro_metal = 2130837933;
  public static final int vignette_map = 2130837976;
  public static final int watermark = 2130837977;
  public static final int xpro_map = 2130837979;
}
