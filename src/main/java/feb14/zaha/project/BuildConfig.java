package feb14.zaha.project;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "feb14.zaha.project";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "4.2";
  public static final String ANG_PACKAGE_LOGS = "zahaLogs";
  public static final String api = "https://config-host.example/config108.php";
  public static final String key = "REPLACE_WITH_KEY";
}
