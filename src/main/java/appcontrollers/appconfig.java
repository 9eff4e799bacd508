package appcontrollers;

/**
 * Where the school server answers. Every screen posts its tag to api_url. The address is a
 * setting: the system property "kg.api_url" overrides the loopback default.
 */
public class appconfig {

    public static String api_url = System.getProperty("kg.api_url", "http://127.0.0.1:8089/api");
}
