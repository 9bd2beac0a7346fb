package com.dradara.esra.winst.update;

import com.dradara.brick.framework.FrameWorkProperties;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.progress.IProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonException;
import javax.json.JsonObject;
import javax.json.JsonReader;

/**
 *
 * Handles the connection to Solid server and has methods to read the ST03A Files from solid
 *
 */
public class SolidHandler {

  private static final Date MIN_DATE;
  private static final Date TOMORROW;
  private static final DateFormat SOLID_DATE_FORMAT;

  static {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DATE, 1);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    TOMORROW = calendar.getTime();
    calendar.set(2020, Calendar.JANUARY, 1);
    MIN_DATE = calendar.getTime();
    SOLID_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");
  }
  
  
  /**
   * 
   * @param progressListener
   * @return version and download information of the newest released ST03A published in solid
   * whose sort key is greater than that of the installed product, or null if there is none or
   * the check was canceled. Progress is reported to the listener.
   * @throws IOException
   * @throws SolidException 
   */
  public St03aVersion getNewestSt03aVersion(IProgressListener progressListener) 
          throws IOException, SolidException {
    try {
      St03aVersion result = null;
      progressListener.setPercent(1, 0, 100, 1000);
      int pckId = readSt03aPackageId();

      if (!progressListener.isCanceled()) {
        progressListener.setPercent(2, 0);
        List<St03aVersion> versions = readVersions(pckId, progressListener);
        String maxSortKey = getSortKey(FrameWorkProperties.getProductVersion(),
                LicensingManager.getInstance().getCreationDate());

        for (St03aVersion version : versions) {
          String sortKey = getSortKey(version.getLabel(), version.getReleaseDate());

          if (sortKey.compareTo(maxSortKey) > 0) {
            maxSortKey = sortKey;
            result = version;
          }

        }

      }

      if (progressListener.isCanceled()) {
        result = null;
      }

      return result;
    } catch (JsonException ex) {
      throw new SolidException(ex);
    }
  }

  /**
   * 
   * @param version
   * @param date
   * @return sort key for comparison of versions. Result will be lowercase, with the numbers of
   * the version padded with zeros so that they compare by value
   */
  private String getSortKey(String version, Date date) {
    return Pattern.compile("\\d+").matcher(version.toLowerCase()).replaceAll(
            number -> String.format("%10s", number.group()).replace(' ', '0'))
            + " - " + SOLID_DATE_FORMAT.format(date);
  }

  /**
   * Reads the packageId of st03a for this computer from solid
   *
   * @return packageId
   * @throws IOException
   * @throws SolidException
   */
  private int readSt03aPackageId() throws IOException, SolidException {
    try {
      JsonObject result = sendSolidRequestJson("packages");
      JsonArray pckList = result.getJsonObject("response").getJsonObject("result").
              getJsonObject("items").getJsonArray("package_list");

      for (int i = 0; i < pckList.size(); i++) {
        JsonObject pck = pckList.getJsonObject(i);

        if (pck.getString("name").equals(LicensingManager.getInstance().getComputerId())) {
          return pck.getInt("id");
        }

      }

    } catch (JsonException | NumberFormatException ex) {
      throw new SolidException(ex);
    }

    throw new SolidException(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
            getString("SolidPackageNotFound", new Object[]{LicensingManager.getInstance().getComputerId()}));
  }

  /**
   * Calls solid web service to read versions of ST03A
   *
   * @param packageId
   * @param progressListener
   * @return List of released ST03A versions
   * @throws IOException
   * @throws SolidException
   */
  private List<St03aVersion> readVersions(int packageId, IProgressListener progressListener) 
          throws IOException, SolidException {
    List<St03aVersion> versions = new ArrayList<>();
    int pageCount = 1;

    for (int i = 1; i <= pageCount; i++) {

      try {
        JsonObject result = sendSolidRequestJson("pck_versions?pckId=" + packageId + "&index=" + i);
        JsonObject responseField = result.getJsonObject("response");

        String message = responseField.getString("message", null);
        if (message != null) {

          if (message.startsWith("TOTAL_PAGES:")) {
            pageCount = Integer.parseInt(message.substring("TOTAL_PAGES:".length()));
          }

        }

        progressListener.setPercent(2, (int) (100.0 * i / pageCount));
        JsonArray versionList = responseField.getJsonObject("result").
                getJsonObject("items").getJsonArray("package_version_list");

        for (int j = 0; j < versionList.size(); j++) {

          try {
            JsonObject version = versionList.getJsonObject(j);
            St03aVersion st03Aversion = createSt03AVersion(version);

            if (st03Aversion.isReleased()) {
              versions.add(st03Aversion);
            }

          } catch (NumberFormatException | IOException | SolidException | JsonException ex) {
            LogViewTransmitter.create().println(32, KBResourceBundle.getBundle(
                    "com/dradara/esra/winst/WinstResourceBundle").getString("SolidCheckError",
                    new Object[]{ex.getMessage()}));
          }

        }

      } catch (NumberFormatException | IOException | SolidException | JsonException ex) {
        LogViewTransmitter.create().println(32, KBResourceBundle.
                getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("SolidCheckError", 
                        new Object[]{ex.getMessage()}));
      }

    }

    return versions;
  }

  /**
   * 
   * @param sDate
   * @return date if parseable, after 01.01.2020 and before tomorrow
   * @throws SolidException 
   */
  private Date parseDate(String sDate) throws SolidException {
    
    try {
      Date d = SOLID_DATE_FORMAT.parse(sDate);
      if (d.after(MIN_DATE) && d.before(TOMORROW)) {
        return d;
      }
    }
    catch (ParseException e) {
    }
    
    throw new SolidException(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
            getString("InvalidReleaseDate", new Object[]{sDate}));
  }
  
  /**
   * Reads state, label, release date and id from the solid reply.
   * The label must have the form "version - yyyy.MM.dd".
   * @param version
   * @return St03aVersion created from solid reply
   * @throws java.io.IOException
   * @throws com.dradara.esra.winst.update.SolidException
   */
  private St03aVersion createSt03AVersion(JsonObject version) 
          throws IOException, SolidException {
    String vString = version.getString("label");
    System.out.println("createSt03AVersion: " + vString);
    
    String[] labelParts = vString.split("-");

    Date d = null;
    
    if (labelParts.length == 2) {
      for (int i = 0; i < labelParts.length; i++) {
        labelParts[i] = labelParts[i].trim();
      }

      d = parseDate(labelParts[1]);

      St03aVersion st03aVersion = new St03aVersion(version.getInt("id"),
              labelParts[0], d);
      
      JsonArray stateList = version.getJsonArray("state_list");
      for (int i = 0; i < stateList.size(); i++) {
        JsonObject state = stateList.getJsonObject(i);
        st03aVersion.setReleased(st03aVersion.isReleased() || "released".equalsIgnoreCase(state.getString("name")));
      }
      
      return st03aVersion;
    } else {
      throw new SolidException(KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").
              getString("InvalidVersion", new Object[]{vString}));
    }
  }

  /**
   * Reads the zip file from solid for the provided st03a version
   *
   * @param st03aVersion
   * @return inputstream to read zipfile
   * @throws IOException
   * @throws SolidException
   */
  public InputStream readZipFile(St03aVersion st03aVersion) throws IOException, SolidException {
    st03aVersion.setFileId(readZipFileId(st03aVersion.getId()));
    st03aVersion.setFileSize(readFileSize(st03aVersion.getFileId()));

    return getFileInputStream(st03aVersion.getFileId());
  }

  /**
   * Sends request to solid
   *
   * @param commandWithParams
   * @return inputstream to retrieve reply from request
   * @throws IOException
   */
  private InputStream sendSolidRequest(String commandWithParams) throws IOException {
    String auth = LicensingManager.getInstance().getLicenseHolder() + ":"
            + LicensingManager.getInstance().getActivationCode();
    byte[] encodedAuth = Base64.getEncoder().encode(auth.getBytes(StandardCharsets.UTF_8));

    String encodedString = new String(encodedAuth, "UTF-8");

    URL obj = new URL(LicensingManager.getInstance().getLicenseType2() + commandWithParams);

    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
    con.setRequestMethod("GET");
    con.setRequestProperty("Content-Type", "application/json");
    con.setRequestProperty("Authorization", "Basic " + encodedString);
    return con.getInputStream();
  }

  /**
   * Sends request to solid to retrieve a JSON
   *
   * @param commandWithParams
   * @return JsonObject
   * @throws IOException
   * @throws SolidException
   */
  private JsonObject sendSolidRequestJson(String commandWithParams) throws IOException, SolidException {
    try {
      JsonReader jSonReader = Json.createReader(new InputStreamReader(sendSolidRequest(commandWithParams)));

      return jSonReader.readObject();
    } catch (JsonException ex) {
      throw new SolidException(ex);
    }

  }

  /**
   * Reads id of the zip file for a given versionId
   *
   * @param id of the St03A version
   * @return the fileId of the Solid file to read the zip file
   * @throws IOException
   */
  private int readZipFileId(int id) throws IOException, SolidException {
    int pageCount = 1;
    for (int i = 1; i <= pageCount; i++) {
      JsonObject result = sendSolidRequestJson("pckg_version_files/" + id + "?index=" + i);

      JsonObject responseField = result.getJsonObject("response");

      String message = responseField.getString("message", null);
      if (message != null) {

        if (message.startsWith("TOTAL_PAGES:")) {
          pageCount = Integer.parseInt(message.substring("TOTAL_PAGES:".length()));
        }

      }

      JsonArray fdList = responseField.getJsonObject("result").
              getJsonObject("items").getJsonArray("file_descriptor_list");

      String pattern = "ST03A(.*)\\.zip";

      for (int j = 0; j < fdList.size(); j++) {
        JsonObject fd = fdList.getJsonObject(j);

        String fileName = fd.getString("fileName");

        if (fileName.matches(pattern)) {
          return fd.getInt("id");
        }
      }

    }

    throw new SolidException("Installer file not found in ST03A package");
  }

  /**
   * Returns the filesize of the given file in solid
   *
   * @param fileId id of solid file
   * @return filesize
   * @throws IOException
   * @throws SolidException
   */
  private int readFileSize(int fileId) throws IOException, SolidException {
    JsonObject result = sendSolidRequestJson("files/" + fileId);

    JsonObject binData = result.getJsonObject("response").getJsonObject("result").
            getJsonObject("items").getJsonObject("binData_list");

    return binData.getInt("fileSize");
  }

  /**
   * Retrieves the Inputstream to read the actual file from solid
   *
   * @param fileId id of solid file to read
   * @return the InputStream
   * @throws IOException
   */
  private InputStream getFileInputStream(int fileId) throws IOException {
    return sendSolidRequest("file_content/" + fileId);
  }

}
