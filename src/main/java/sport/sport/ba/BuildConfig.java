package sport.sport.ba;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sport.sport.ba";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 151;
  public static final String VERSION_NAME = "3.4.35";
}
