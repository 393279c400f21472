package com.microsoft.trouterclient.registration;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;

/**
 * Contains information required to register with Trouter to get back the Trouter URL.
 */
public class TrouterUrlRegistrationData {

  private String registrationId; // clientDescription
  private String applicationId; // clientDescription
  private String platform; // clientDescription
  private String platformUiVersion; // clientDescription
  private String templateKey; // clientDescription
  private String productContext; // clientDescription, though optional

  private String context; // transport

  /**
   * @param registrationId   Registration ID; a random UUID is used when null or empty
   * @param applicationId    Application ID submitted with registration request
   * @param platform         Platform submitted with registration request
   * @param templateKey      Template Key submitted with registration request
   * @param productContext   Product Context submitted with registration request
   * @param context          Transport context submitted with registration request
   * @throws IllegalArgumentException if platformUiVersion, applicationId or templateKey is null or empty
   */
  public TrouterUrlRegistrationData(String registrationId, String applicationId, String platform, String platformUiVersion, String templateKey,
                                    String productContext, String context) {

    if ((applicationId == null) || applicationId.isEmpty()) {
      throw new IllegalArgumentException("applicationId is mandatory parameter");
    }

    if ((platformUiVersion == null) || platformUiVersion.isEmpty()) {
      throw new IllegalArgumentException("platformUiVersion is mandatory parameter");
    }

    if ((templateKey == null) || templateKey.isEmpty()) {
      throw new IllegalArgumentException("templateKey is mandatory parameter");
    }

    this.registrationId = (registrationId == null || registrationId.isEmpty()) ? UUID.randomUUID().toString() : registrationId;
    this.applicationId = escapeForJson(applicationId);
    this.platform = platform == null ? "" : escapeForJson(platform);
    this.platformUiVersion = escapeForJson(platformUiVersion);
    this.templateKey = escapeForJson(templateKey);
    this.productContext = escapeForJson(productContext);
    this.context = context != null ? escapeForJson(context) : "";
  }

  public static void escapeForJson(String s, StringBuilder out) {
    int len = s.length();
    for (int i = 0; i < len; ++i) {
      char c = s.charAt(i);
      switch (c) {
      case '"':
        out.append("\\\"");
        break;
      case '\\':
        out.append("\\\\");
        break;
      case '/':
        out.append("\\/");
        break;
      case '\b':
        out.append("\\b");
        break;
      case '\f':
        out.append("\\f");
        break;
      case '\n':
        out.append("\\n");
        break;
      case '\r':
        out.append("\\r");
        break;
      case '\t':
        out.append("\\t");
        break;
      default:
        // Control characters and the U+2000..U+20FF range are written as \\u escapes
        if (c >= '\u0000' && c <= '\u001F' || c >= '\u007F' && c <= '\u009F'
          || c >= '\u2000' && c <= '\u20FF') {
          String hex = Integer.toHexString(c);
          out.append("\\u");
          // append leading 0's to have a 4 length hex string
          for (int x = 0; x < 4 - hex.length(); x++)
            out.append('0');
          out.append(hex.toUpperCase(Locale.ROOT));
        } else {
          out.append(c);
        }
      }
    }
  }

    /**
     * Registration ID of the registration request
     */
    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * Serializes this registration information as a JSON for the given Trouter URL and endpoint TTL.
     */
    public byte[] getRegistrationPayload(String trouterUrl, int ttl) {

        String path = escapeForJson(trouterUrl);

        StringBuilder sb = new StringBuilder(500).append("{").append("\"clientDescription\":{");
        sb.append("\"appId\":\"").append(applicationId).append("\",");
        sb.append("\"aesKey\":\"\",");
        sb.append("\"languageId\":\"en-US\",");
        if (productContext != null) {
            sb.append("\"productContext\":\"").append(productContext).append("\",");
        }

        sb.append("\"platform\":\"").append(platform).append("\",");
        sb.append("\"platformUIVersion\":\"").append(platformUiVersion).append("\",");
        sb.append("\"templateKey\":\"").append(templateKey).append("\"");
        sb.append("},");

        sb.append("\"registrationId\":\"").append(escapeForJson(registrationId)).append("\",");
        sb.append("\"nodeId\":\"\",");

        sb.append("\"transports\":{\"TROUTER\":[{");
        sb.append("\"context\":\"").append(context).append("\",");
        sb.append("\"path\":\"").append(path).append("\",");
        sb.append("\"ttl\":").append(ttl);
        sb.append("}]}}");

        return sb.toString().getBytes(Charset.forName("UTF-8"));
    }

    public static String escapeForJson(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        escapeForJson(s, out);
        return out.toString();
    }

}
