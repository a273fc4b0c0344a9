/*
 * Sends signed payment requests to a server over HTTP or HTTPS and turns the XML replies into
 * EpaymentXMLData objects. HttpsPost reads the server address from Constants and asks
 * PackagePostData to build a KSPay XML document. Each field of that document is also gathered into
 * signList through AddSignParam; the document is digested and posted form-encoded as requestXml,
 * and the reply goes to ParseXML. One shared instance from getInstance holds the session token,
 * the cancel flag, the last raw reply and the last error text, so callers read getResultStr or
 * getExceptionMsg after HttpsPost. GetHttpsServerAddress and connentUrl are separate entry points
 * that use the same parser setup or error field.
 */
package com.vallanor.impay.https;

import android.os.Build;
import android.os.Environment;
import android.util.Xml;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.MessageInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.roc1.HandSignActivity;
import com.vallanor.impay.utils.CompareUtils;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.vallanor.impay.xml.EpaymentXMLHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

/**
 * HTTPS请求通讯基础操做类
 * 包括HTTP和HTTPS通讯基础方法
 *
 */
public class HttpsUtils {

    /**
     * 请求通讯基础基础操做类实例
     */
    private static HttpsUtils instance = null;
    /**
     * 请求通讯返回数据
     */
    private String resultStr = "";
    /**
     * 请求通讯根地址
     */
    private String mszHttpsSrv = "";
    /**
     * 请求通讯异常
     */
    private String mszException = "";
    // 通讯安全标示
    private String token = "0000";
    /**
     * Appended to the end of each service-specific string before that string is digested for the
     * inner sign value inside the parameter element.
     */
    private static final String KEY = "1234FFFF";
    /**
     * Checked at three points in HttpsPost: before writing the body, before opening the reply
     * stream and before reading it. HttpsPost never resets it, so once it is true every later
     * request connects, closes and returns null until setCanceled(false) is called.
     */
    private boolean isCancel = false;

    /**
     * Supplies the transaction date, time and log number and the EncodeDigest used for both sign
     * values; PackagePostData also sets its transLogUpdate flag for each action.
     */
    private CryptoUtils crypto = null;
    /**
     * POST请求数据验签列表
     */
    private ArrayList<MessageInfo> signList = null;

    /**
     * Private so that getInstance is the only way to obtain the object; the crypto helper is
     * fetched once here and kept for the life of the instance.
     */
    private HttpsUtils() {
        crypto = CryptoUtils.getInstance();
    }

    /**
     * 获得HTTPS通讯基础操做实例
     *
     * @return HttpsUtils
     */
    public static HttpsUtils getInstance() {
        // Created lazily on the first call and then returned to every caller, so the token, cancel
        // flag, reply and error text are shared by all users of this class.
        if (instance == null) {
            instance = new HttpsUtils();
        }
        return instance;
    }

    final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates to the platform's default hostname verifier, so this verifier accepts
            // exactly the hosts the default one accepts.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Replaces the process-wide default socket factory for HttpsURLConnection with one from a
     * fresh TLS context; passing null key and trust managers to init makes the context use the
     * platform defaults. A failure is only printed and leaves the previous default factory in
     * place.
     */
    private void trustAllHosts() {
        // Install a TLS context that uses the platform's trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接request请求接口
     *
     * @param strUrl
     */
    public void connentUrl(String strUrl) {
        StringBuffer sbResult = null;
        HttpURLConnection http = null;
        try {
            URL url = new URL(strUrl);
            // Runs on every call, so each connection gets a newly built default factory. An http
            // URL makes the cast to HttpsURLConnection throw ClassCastException, which reaches the
            // catch block and is recorded as the error message.
            trustAllHosts();
            // 打开连接
            HttpsURLConnection https = (HttpsURLConnection) url
                    .openConnection();
            http = https;

            http.setDoInput(true);
            // Only the connect timeout is set here; reading the reply uses the connection's
            // default read timeout.
            http.setConnectTimeout(10 * 1000);
            http.setRequestMethod("POST");
            http.setRequestProperty("accept", "*/*");
            // 获取响应
            int resCode = http.getResponseCode();
            // 连接POST
            http.connect();
            // getResponseCode above opens the connection and reads the status line, so the request
            // has already been sent by this point; only a 200 status leads to reading the body.
            if (resCode == HttpURLConnection.HTTP_OK) {
                InputStream input = http.getInputStream();
                BufferedReader data = new BufferedReader(
                        new InputStreamReader(input, "UTF-8"));
                String strLine;
                // Lines are appended without their line breaks into a buffer created on the first
                // line, so an empty body leaves sbResult null.
                while ((strLine = data.readLine()) != null) {
                    if (sbResult == null)
                        sbResult = new StringBuffer();

                    sbResult.append(strLine);
                }

                input.close();
                http.disconnect();
            } else {
                http.disconnect();
                return;
            }
        } catch (Exception ex) {
            // The raw exception message is kept for getExceptionMsg, which later maps it to a
            // user-facing text.
            mszException = ex.getMessage();
            LogUtil.printError(mszException);
            if (http != null)
                http.disconnect();
            return;
        }
    }


    /**
     * 请求取消标志设置
     *
     * @param isCancel 取消标志
     */
    public void setCanceled(boolean isCancel) {
        // Sets the flag that HttpsPost checks; the value stays in force for every later request
        // until it is set again.
        this.isCancel = isCancel;
    }

    /**
     * 获得HTTP或HTTPS请求返回数据
     *
     * @param flag     是否直接解析返回报文
     * @param doAction 请求操做名
     * @param payInfo  请求参数对象
     * @return 解析后的返回数据
     * @throws Exception
     */
    public EpaymentXMLData HttpsPost(boolean flag, String doAction, PayInfo payInfo) throws Exception {
        // Clearing resultStr first means a call that fails or is cancelled before the reply is
        // read leaves getResultStr returning null rather than the previous reply.
        resultStr = null;
        EpaymentXMLData result = null;
        mszException = "";
        // 网络地址赋值
        mszHttpsSrv = Constants.BASE_RELEASE_URL;
        URL url = new URL(mszHttpsSrv);
        LogUtil.printInfo("jics---Url==" + url + "--host===" + url.getProtocol().toLowerCase());
        // The scheme alone picks the branch: "https" attaches an explicit TLS socket factory and
        // rotates the fallback address on failure, while any other scheme is sent as plain HTTP;
        // both branches build, post and parse the body the same way.
        if (url.getProtocol().toLowerCase().equals("https")) {
            HttpsURLConnection con = null;
            try {
                LogUtil.printInfo(mszHttpsSrv);
                /*
                 * 设置系统参数 防止服务尊断开连接
				 */
                System.setProperty("http.keepAlive", "false");
                // Setting http.keepAlive to false just above applies to the whole process, so
                // connections are not reused. The context built here with null managers uses the
                // platform's default key and trust managers and is attached to this connection
                // only.
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null,
                        new java.security.SecureRandom());
                con = (HttpsURLConnection) url
                        .openConnection();
                con.setSSLSocketFactory(sc.getSocketFactory());
                // PackagePostData returns null when payInfo is null; getBytes below then throws
                // NullPointerException and the request fails through the catch block. Failures
                // inside PackagePostData arrive as IllegalStateException.
                String queryString = PackagePostData(doAction, payInfo);
                // The body of a GolfjfpayReservation request is kept out of the log; every other
                // request body is logged in full.
                if (!"GolfjfpayReservation".equals(doAction))
                    LogUtil.printInfo(queryString);
                // 得到string的字节长度；
                byte[] queryData = queryString.getBytes("UTF-8");
                // Content-Length is the UTF-8 byte count, not the character count: a body of ten
                // ASCII characters plus one Chinese character gives 13.
                con.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                con.setRequestProperty("Content-Length",
                        String.valueOf(queryData.length));
                con.setRequestMethod("POST");
                // Both connect and read give up after 30 seconds; the resulting exception message
                // typically contains "timed out", which getExceptionMsg maps to the timeout text.
                con.setReadTimeout(30000);
                con.setConnectTimeout(30000);
                // 向对象写入数据
                con.setDoOutput(true);
                con.setDoInput(true);
                con.connect();
                LogUtil.printInfo("connect success!");
                // Each isCancel check skips the remaining I/O steps, but the connection is still
                // closed below and the method then returns null.
                if (!isCancel) {
                    OutputStream outStream = con.getOutputStream();
                    outStream.write(queryData);
                    outStream.flush();
                    outStream.close();
                    LogUtil.printInfo("post success!");
                    if (!isCancel) {
                        // InputStreamReader is built without a charset, so the reply is decoded
                        // with the platform default, and line breaks are dropped when the lines
                        // are joined.
                        BufferedReader br = new BufferedReader(new InputStreamReader(
                                con.getInputStream()));
                        if (!isCancel) {
                            // 获取响应数据
                            StringBuffer sb = new StringBuffer();
                            String line;
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            // resultStr is set only when the whole reply was read without a
                            // cancel; getResultStr returns this raw text.
                            resultStr = sb.toString();
                            LogUtil.printInfo(resultStr);
                        }
                        br.close();
                    }
                }
                con.disconnect();
                // Checked again after closing, so a cancel that arrives while the reply is read
                // still discards the reply and returns null.
                if (isCancel)
                    return null;
                // 返回处理
                if (flag) {
                    // With flag true the reply is parsed once. A blank reply gives a null stream,
                    // and ParseXML then falls back to an empty EpaymentXMLData.
                    InputStream isResponse = getStringStream(resultStr);
                    result = ParseXML(isResponse);
                    // Only a UserLogin reply updates the shared token, and only when that reply
                    // carries a non-blank one; later requests that reach the default token case in
                    // PackagePostData send it.
                    if (doAction.equals("UserLogin")) {
                        if (!StringUtil.isBlank(result.getToken()))
                            token = result.getToken();
                    }
                    LogUtil.printInfo(token);
                } else {
                    // With flag false the reply is an envelope: the outer XML is parsed, then the
                    // text from getJSONData is parsed as XML in turn and that inner result is
                    // returned.
                    InputStream isResponse = getStringStream(resultStr);
                    result = ParseXML(isResponse);
                    if (result != null) {
                        InputStream dataStr = getStringStream(result
                                .getJSONData());
                        LogUtil.printInfo(result.getJSONData());
                        result = ParseXML(dataStr);
                    }
                }
            } catch (Exception e) {
                // On failure the shared base address moves to the next of three fixed addresses in
                // a cycle: first to second, second to third, and third or any other value back to
                // the first. The next HttpsPost call therefore tries a different server.
                if (con != null)
                    con.disconnect();
                // 切换备用地址
                if (Constants.BASE_RELEASE_URL.equals("https://app.example:5556/unifiedAction.do"))
                    Constants.BASE_RELEASE_URL = "https://203.0.113.10:5556/unifiedAction.do";
                else if (Constants.BASE_RELEASE_URL.equals("https://203.0.113.10:5556/unifiedAction.do"))
                    Constants.BASE_RELEASE_URL = "https://203.0.113.20:5556/unifiedAction.do";
                else
                    Constants.BASE_RELEASE_URL = "https://app.example:5556/unifiedAction.do";
                if (e == null) {
                    mszException = "网络连接错误请检测网络并退出重新登陆";
                } else {
                    // The raw message is stored for getExceptionMsg, and the failure is rethrown
                    // wrapped so the caller sees an Exception whose cause is the original.
                    mszException = e.getMessage();
                }
                LogUtil.printError(mszException);
                throw new Exception(e);
            }
        } else {
            // Plain HTTP follows the same steps without a socket factory, and a failure here
            // leaves the base address unchanged.
            HttpURLConnection con = null;
            try {
                LogUtil.printInfo(mszHttpsSrv);
                /*
                 * 设置系统参数 防止服务尊断开连接
				 */
                System.setProperty("http.keepAlive", "false");
                con = (HttpURLConnection) url
                        .openConnection();
                String queryString = PackagePostData(doAction, payInfo);
                if (!"GolfjfpayReservation".equals(doAction))
                    LogUtil.printInfo(queryString);
                // 得到string的字节长度；
                byte[] queryData = queryString.getBytes("UTF-8");
                con.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8");
                con.setRequestProperty("Content-Length",
                        String.valueOf(queryData.length));
                con.setRequestMethod("POST");
                con.setReadTimeout(30000);
                con.setConnectTimeout(30000);
                // 向对象写入数据
                con.setDoOutput(true);
                con.setDoInput(true);
                con.connect();
                LogUtil.printInfo("connect http success!");
                if (!isCancel) {
                    OutputStream outStream = con.getOutputStream();
                    outStream.write(queryData);
                    outStream.flush();
                    outStream.close();
                    LogUtil.printInfo("post success!");
                    if (!isCancel) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(
                                con.getInputStream()));
                        if (!isCancel) {
                            // 获取响应数据
                            StringBuffer sb = new StringBuffer();
                            String line;
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            resultStr = sb.toString();
                            LogUtil.printInfo(resultStr);
                        }
                        br.close();
                    }
                }
                con.disconnect();
                if (isCancel)
                    return null;
                // 返回处理
                if (flag) {
                    InputStream isResponse = getStringStream(resultStr);
                    result = ParseXML(isResponse);
                    if (doAction.equals("UserLogin")) {
                        if (!StringUtil.isBlank(result.getToken()))
                            token = result.getToken();
                    }
                    LogUtil.printInfo(token);
                } else {
                    InputStream isResponse = getStringStream(resultStr);
                    result = ParseXML(isResponse);
                    if (result != null) {
                        InputStream dataStr = getStringStream(result
                                .getJSONData());
                        LogUtil.printInfo(result.getJSONData());
                        result = ParseXML(dataStr);
                    }
                }
            } catch (Exception e) {
                if (con != null)
                    con.disconnect();
                if (e == null) {
                    mszException = "网络连接错误请检测网络并退出重新登陆";
                } else {
                    mszException = e.getMessage();
                }
                LogUtil.printError(mszException);
                throw new Exception(e);
            }
        }
        // Reached only on success; result holds the single parse or the inner parse, depending on
        // flag.
        return result;
    }

    /**
     * 获得HTTP或HTTPS请求返回值
     *
     * @return String
     */
    public String getResultStr() {
        return resultStr;
    }

    /**
     * 获得请求通讯异常提示消息
     *
     * @return String
     */
    public String getExceptionMsg() {
        // Maps the raw message to one of four user texts. A blank message becomes the
        // connection-error text, and that text itself passes through unchanged. A message
        // containing "timed out", such as "connect timed out", gives the timeout text. "Host is
        // unresolved" or "Network unreachable" gives the connection-failed text, and anything else
        // the generic error text. The mapped text is written back into mszException.
        if (StringUtils.isBlank(mszException)) {
            mszException = "网络连接错误请检测网络并退出重新登陆";
        } else if (!mszException.equals("网络连接错误请检测网络并退出重新登陆")) {
            if (mszException.indexOf("timed out") != -1) {
                mszException = "操作超时,请检查网络设置";
            } else if (mszException.indexOf("Host is unresolved") != -1
                    || mszException.indexOf("Network unreachable") != -1) {
                mszException = "网络连接失败,请检查网络设置";
            } else {
                mszException = "网络连接异常,请检查网络设置";
            }
        }
        return mszException;
    }

    /**
     * XML解析
     *
     * @param instream
     * @return EpaymentXMLData
     */
    public EpaymentXMLData ParseXML(InputStream instream) {
        // A new handler is made for each call, so no parse state carries over; its mEXMLData is
        // whatever it built from the SAX events.
        EpaymentXMLHandler XMLHandler = new EpaymentXMLHandler();
        EpaymentXMLData mEXMLData;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader XMLReader = parser.getXMLReader();
            // 禁止解析外部实体
            try {
                // Turns off external general and parameter entities. If the reader rejects the
                // first feature, the second is not attempted; the exception is ignored and parsing
                // goes on.
                XMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                XMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            XMLReader.setContentHandler(XMLHandler);
            InputSource is = new InputSource(instream);
            XMLReader.parse(is);
            mEXMLData = XMLHandler.mEXMLData;
        } catch (Exception e) {
            // Any failure, including a null stream from getStringStream, yields a new empty
            // EpaymentXMLData, so callers get an object instead of an exception.
            mEXMLData = new EpaymentXMLData();
        }
        return mEXMLData;
    }

    /**
     * 解析获得访问地址
     *
     * @param instream
     * @return boolean
     */
    public boolean GetHttpsServerAddress(InputStream instream) {
        // The address has two sources. A file named address.cig in the root of mounted external
        // storage takes precedence. The given XML stream is parsed only when that file is absent,
        // cannot be read, or storage is not mounted.
        try {
            EpaymentXMLHandler XMLHandler = new EpaymentXMLHandler();

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader XMLReader = parser.getXMLReader();
            // 禁止解析外部实体
            try {
                XMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                XMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            XMLReader.setContentHandler(XMLHandler);

            InputSource is;
            String sdState = android.os.Environment.getExternalStorageState();
            // The state string must end with the mounted state; any other state goes straight to
            // parsing the stream.
            if (sdState.endsWith(android.os.Environment.MEDIA_MOUNTED)) {
                File SDFile = android.os.Environment
                        .getExternalStorageDirectory();
                File myFile = new File(SDFile.getAbsolutePath()
                        + File.separator + "address.cig");
                if (myFile.exists()) { // 判断文件是否存在

                    try {
                        FileInputStream inputStream = new FileInputStream(
                                myFile);
                        // Only one read is made, of up to 1024 bytes, decoded with the platform
                        // charset. For an empty file read returns -1, the String constructor then
                        // throws, and the stream is parsed instead.
                        byte[] buffer = new byte[1024];

                        int len = inputStream.read(buffer);
                        inputStream.close();

                        mszHttpsSrv = new String(buffer, 0, len);
                        // The file path returns true without parsing or checking what the file
                        // contains.
                        return true;
                    } catch (Exception e) {
                        is = new InputSource(instream);
                    }
                } else {
                    is = new InputSource(instream);
                }
            } else {
                is = new InputSource(instream);
            }
            XMLReader.parse(is);
            // The address is the handler's result value; the method returns true whenever that
            // value is non-null, and any exception gives false.
            mszHttpsSrv = XMLHandler.mEXMLData.getResultValue();
            return mszHttpsSrv != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 拼接数据
     *
     * @param doAction
     * @param payInfo
     * @return POST请求拼接参数字符串
     */
    private String PackagePostData(String doAction, PayInfo payInfo) {
        // Builds the KSPay request document: attributes describing the action, client, device and
        // location, then action-specific parameter elements, date, time, log number and a sign
        // element. Every value is also passed to AddSignParam. Returns "requestXml=" followed by
        // the document, or null when payInfo is null; any failure is rethrown as
        // IllegalStateException.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        // 报文内容
        String value = null;
        try {
            if (payInfo != null) {
                // transLogUpdate is set to false for the six listed actions and to true for every
                // other action.
                if (!doAction.equals("UserRegister") && !doAction.equals("UserUpdatePwd") && !doAction.equals("PrepaidPay") && !doAction.equals("JFPalCash") && !doAction.equals("JFPalCardPay")
                        && !doAction.equals("BankCardBalance"))
                    crypto.setTransLogUpdate(true);
                else
                    crypto.setTransLogUpdate(false);
                // signList is reused from call to call and emptied here, so it holds only this
                // request's pairs.
                if (signList == null)
                    signList = new ArrayList<MessageInfo>();
                else
                    signList.clear();

                serializer.setOutput(writer);
                serializer.startTag(null, "KSPay");
                // app名称
                value = doAction + ".Req";
                // The application value is the action name with ".Req" appended; for example
                // UserLogin gives UserLogin.Req.
                serializer.attribute(null, "application", value);
                AddSignParam("application", value);
                // 系统参数收集
                serializer.attribute(null, "appUser", Constants.APPUSER);
                AddSignParam("appUser", Constants.APPUSER);
                // Location comes from a static field on HandSignActivity, which must be set before
                // any request is built; if it is null the request fails with a
                // NullPointerException.
                serializer.attribute(null, "c_latitude",
                        HandSignActivity.cityLocationInfo.getLat());
                AddSignParam("c_latitude",
                        HandSignActivity.cityLocationInfo.getLat());
                serializer.attribute(null, "c_longitude",
                        HandSignActivity.cityLocationInfo.getLon());
                AddSignParam("c_longitude",
                        HandSignActivity.cityLocationInfo.getLon());
                // Area and postcode are URL-encoded first, so both the attribute and the signed
                // value are the percent-encoded form.
                serializer.attribute(null, "c_area", URLEncoder.encode(Constants.CITY_NAME, "UTF-8"));
                AddSignParam("c_area", URLEncoder.encode(Constants.CITY_NAME, "UTF-8"));
                serializer.attribute(null, "c_postcode", URLEncoder.encode(Constants.CITY_CODE, "UTF-8"));
                AddSignParam("c_postcode", URLEncoder.encode(Constants.CITY_CODE, "UTF-8"));

                serializer.attribute(null, "version", Constants.CLIENTVERSION);
                AddSignParam("version", Constants.CLIENTVERSION);
                // osType joins the OS release and the device model around "|android|" and then
                // URL-encodes the result, so each "|" becomes %7C.
                value = Build.VERSION.RELEASE + "|android|" + Build.MODEL;
                value = URLEncoder.encode(value, "utf-8");
                serializer.attribute(null, "osType", value);
                AddSignParam("osType", value);
                value = payInfo.getIMEI();
                serializer.attribute(null, "mobileSerialNum", value);
                AddSignParam("mobileSerialNum", value);
                value = payInfo.getIPAddress();
                serializer.attribute(null, "userIP", value);
                AddSignParam("userIP", value);
                value = Constants.CLIENTTYPE;
                serializer.attribute(null, "clientType", value);
                AddSignParam("clientType", value);
                // The first list of mall, golf, rental, tour and rate actions sends one fixed
                // token literal, and the next list sends another. Four further actions each get
                // their own literal, and every other action sends the token saved from the last
                // UserLogin reply, which starts as 0000. The two lists test payInfo.getDoAction(),
                // while the later cases test the doAction argument.
                if ("MallqueryProductByType".equals(payInfo.getDoAction())
                        || "MallqueryProductByBarCode".equals(payInfo.getDoAction())
                        || "MallqueryProductBySmallType".equals(payInfo.getDoAction())
                        || "MallselectProduct".equals(payInfo.getDoAction())
                        || "MallproductTransExpenses".equals(payInfo.getDoAction())
                        || "MalljfpaySubmitPayInfo".equals(payInfo.getDoAction())
                        || "GolfqueryCityByType".equals(payInfo.getDoAction())
                        || "GolfqueryAreaByCityType".equals(payInfo.getDoAction())
                        || "GolfqueryAllByCityTypeArea".equals(payInfo.getDoAction())
                        || "GolfqueryById".equals(payInfo.getDoAction())
                        || "GolfjfpayReservation".equals(payInfo.getDoAction())
                        || "RentqueryCarCity".equals(payInfo.getDoAction())
                        || "RentgetDistanceByHours".equals(payInfo.getDoAction())
                        || "RentgetCarInfo".equals(payInfo.getDoAction())
                        || "RentjfpayCarReservation".equals(payInfo.getDoAction())
                        || "TourqueryHighByType".equals(payInfo.getDoAction())
                        || "MallgetExchangeRate".equals(payInfo.getDoAction()))
                {
                    // token
                    value = "0003";
                    serializer.attribute(null, "token", value);
                    AddSignParam("token", value);
                }
                else if ("GetUserInstruction".equals(payInfo.getDoAction())
                        || "GetPublicNotice".equals(payInfo.getDoAction())
                        || "GetBankHeadQuarter".equals(payInfo.getDoAction())
                        || "GetBankBranch".equals(payInfo.getDoAction())
                        || "ClientUpdate2".equals(payInfo.getDoAction()))
                {
                    // token
                    value = "0000";
                    serializer.attribute(null, "token", value);
                    AddSignParam("token", value);
                }
                else {
                    // token
                    if (doAction.equals("GetMobileMac")) {
                        value = "0002";
                        serializer.attribute(null, "token", value);
                        AddSignParam("token", value);
                    } else if (doAction.equals("UserLogin")) {
                        value = "0000";
                        serializer.attribute(null, "token", value);
                        AddSignParam("token", value);
                    } else if (doAction.equals("UserRegister")) {
                        value = "0001";
                        serializer.attribute(null, "token", value);
                        AddSignParam("token", value);
                    } else if (doAction.equals("clientUpdate")) {
                        value = "0006";
                        serializer.attribute(null, "token", value);
                        AddSignParam("token", value);
                    } else {
                        value = token;
                        serializer.attribute(null, "token", value);
                        AddSignParam("token", value);
                    }
                }


                // 手机号（SDK调用接口不传）
                if (!doAction.equals("EnquiryOrder2") && !doAction.equals("RequestOrderSDK") && !doAction.equals("JFPalCardPaySDK")) {
                    // phone is left out for EnquiryOrder2, RequestOrderSDK and JFPalCardPaySDK;
                    // every other action sends and signs it.
                    value = payInfo.getPhoneNum();
                    serializer.attribute(null, "phone", value);
                    AddSignParam("phone", value);
                }

                // 报文参数
                if ("ClientUpdate2".equals(payInfo.getDoAction())
                        || "GetBankHeadQuarter".equals(payInfo.getDoAction())) {

                } else {
                    // Reached by every action except ClientUpdate2 and GetBankHeadQuarter, which
                    // send no parameter elements. The service actions below pack their fields into
                    // one parameter element; all others write one element per entry of
                    // payInfo.getParams().
                    if ("MallqueryProductByType".equals(payInfo.getDoAction())
                            || "MallqueryProductByBarCode".equals(payInfo.getDoAction())
                            || "MallqueryProductBySmallType".equals(payInfo.getDoAction())
                            || "MallselectProduct".equals(payInfo.getDoAction())
                            || "MallproductTransExpenses".equals(payInfo
                            .getDoAction())) {
                        // Joins version, client type, device id and the service's own fields with
                        // the literal "&amp;" as separator. URLEncoder later turns "&" into %26
                        // and ";" into %3B, so each separator reaches the document as %26amp%3B.
                        value = "version=" + Constants.CLIENTVERSION
                                + "&amp;osType=" + Constants.CLIENTTYPE
                                + "&amp;uuid=" + payInfo.getIMEI()
                                + payInfo.getNetShoppingEx().getRequestStr(payInfo.getDoAction());
                        // The inner sign is a digest over the bare values with no separators, in
                        // the order version, client type, device id and getRequestStrToSign, with
                        // KEY last.
                        String tObject = Constants.CLIENTVERSION + Constants.CLIENTTYPE + payInfo.getIMEI()
                                + payInfo.getNetShoppingEx().getRequestStrToSign(payInfo.getDoAction()) + KEY;

                        String dataOfSigned = crypto.EncodeDigest(tObject
                                .getBytes());
                        value = value + "&amp;sign=" + dataOfSigned;

                        // The same URL-encoded text is written as the element body and recorded
                        // for the outer sign.
                        serializer.startTag(null, "parameter");
                        serializer.text(URLEncoder.encode(value, "UTF-8"));
                        serializer.endTag(null, "parameter");
                        AddSignParam("parameter", URLEncoder.encode(value, "UTF-8"));
                    } else if ("MalljfpaySubmitPayInfo".equals(payInfo
                            .getDoAction())) {
                        // Same layout as the mall queries, but mobileNo follows uuid, and the
                        // phone number likewise follows the device id in the signed string.
                        value = "version=" + Constants.CLIENTVERSION
                                + "&amp;osType=" + Constants.CLIENTTYPE
                                + "&amp;uuid=" + payInfo.getIMEI()
                                + "&amp;mobileNo=" + payInfo.getPhoneNum()
                                + payInfo.getNetShoppingEx().getRequestStr(payInfo.getDoAction());
                        String tObject = Constants.CLIENTVERSION + Constants.CLIENTTYPE + payInfo.getIMEI()
                                + payInfo.getPhoneNum()
                                + payInfo.getNetShoppingEx().getRequestStrToSign(payInfo.getDoAction()) + KEY;

                        String dataOfSigned = crypto.EncodeDigest(tObject
                                .getBytes());
                        value = value + "&amp;sign=" + dataOfSigned;

                        serializer.startTag(null, "parameter");
                        serializer.text(URLEncoder.encode(value, "UTF-8"));
                        serializer.endTag(null, "parameter");
                        AddSignParam("parameter", URLEncoder.encode(value, "UTF-8"));
                    } else if ("GolfqueryCityByType".equals(payInfo.getDoAction())
                            || "GolfqueryAreaByCityType".equals(payInfo
                            .getDoAction())
                            || "GolfqueryAllByCityTypeArea".equals(payInfo
                            .getDoAction())
                            || "GolfqueryById".equals(payInfo.getDoAction())
                            || "GolfjfpayReservation".equals(payInfo
                            .getDoAction())
                            || "TourqueryHighByType".equals(payInfo
                            .getDoAction())) {
                        // Golf and tour actions take their fields from getCommonServiceEx;
                        // otherwise this matches the mall branch.
                        value = "version=" + Constants.CLIENTVERSION
                                + "&amp;osType=" + Constants.CLIENTTYPE
                                + "&amp;uuid=" + payInfo.getIMEI()
                                + payInfo.getCommonServiceEx().getRequestStr(payInfo.getDoAction());
                        String tObject = Constants.CLIENTVERSION + Constants.CLIENTTYPE + payInfo.getIMEI()
                                + payInfo.getCommonServiceEx().getRequestStrToSign(payInfo.getDoAction()) + KEY;

                        String dataOfSigned = crypto.EncodeDigest(tObject
                                .getBytes());
                        value = value + "&amp;sign=" + dataOfSigned;

                        serializer.startTag(null, "parameter");
                        serializer.text(URLEncoder.encode(value, "UTF-8"));
                        serializer.endTag(null, "parameter");
                        AddSignParam("parameter", URLEncoder.encode(value, "UTF-8"));
                    } else if ("RentqueryCarCity".equals(payInfo.getDoAction())
                            || "RentgetDistanceByHours".equals(payInfo
                            .getDoAction())
                            || "RentgetCarInfo".equals(payInfo.getDoAction())
                            || "RentjfpayCarReservation".equals(payInfo
                            .getDoAction())) {
                        // Car rental actions take their fields from getCarRentalEx with the same
                        // layout.
                        value = "version=" + Constants.CLIENTVERSION
                                + "&amp;osType=" + Constants.CLIENTTYPE
                                + "&amp;uuid=" + payInfo.getIMEI()
                                + payInfo.getCarRentalEx().getRequestStr(payInfo.getDoAction());
                        String tObject = Constants.CLIENTVERSION + Constants.CLIENTTYPE + payInfo.getIMEI()
                                + payInfo.getCarRentalEx().getRequestStrToSign(payInfo.getDoAction()) + KEY;

                        String dataOfSigned = crypto.EncodeDigest(tObject
                                .getBytes());
                        value = value + "&amp;sign=" + dataOfSigned;

                        serializer.startTag(null, "parameter");
                        serializer.text(URLEncoder.encode(value, "UTF-8"));
                        serializer.endTag(null, "parameter");
                        AddSignParam("parameter", URLEncoder.encode(value, "UTF-8"));
                    } else if ("MallgetExchangeRate".equals(payInfo
                            .getDoAction())) {
                        // The exchange-rate action takes its fields from getRateEx with the same
                        // layout.
                        value = "version=" + Constants.CLIENTVERSION
                                + "&amp;osType=" + Constants.CLIENTTYPE
                                + "&amp;uuid=" + payInfo.getIMEI()
                                + payInfo.getRateEx().getRequestStr(payInfo.getDoAction());
                        String tObject = Constants.CLIENTVERSION + Constants.CLIENTTYPE + payInfo.getIMEI()
                                + payInfo.getRateEx().getRequestStrToSign(payInfo.getDoAction()) + KEY;

                        String dataOfSigned = crypto.EncodeDigest(tObject
                                .getBytes());
                        value = value + "&amp;sign=" + dataOfSigned;

                        serializer.startTag(null, "parameter");
                        serializer.text(URLEncoder.encode(value, "UTF-8"));
                        serializer.endTag(null, "parameter");
                        AddSignParam("parameter", URLEncoder.encode(value, "UTF-8"));
                    } else {
                        // 遍历接口选择参数
                        for (int i = 0; i < payInfo.getParams().size(); i++) {
                            // 报文参数key
                            serializer.startTag(null, (String) payInfo.getParams().get(i).get("key"));
                            // Each params entry becomes an element named by its key. A blank value
                            // writes an empty element, and because AddSignParam skips blank
                            // values, that key is left out of the outer sign.
                            if (StringUtils.isBlank((String) payInfo.getParams().get(i).get("value"))) {
                                // 报文参数value
                                serializer.text("");
                                AddSignParam((String) payInfo.getParams().get(i).get("key"), "");
                            } else {
                                serializer.text((String) payInfo.getParams().get(i).get("value"));
                                AddSignParam((String) payInfo.getParams().get(i).get("key"),
                                        (String) payInfo.getParams().get(i).get("value"));
                            }
                            serializer.endTag(null, (String) payInfo.getParams().get(i).get("key"));
                        }
                    }
                }

                // 交易日期(日期+时间)
                value = crypto.getTransDate();
                // Date, time and log number come from crypto and are written after the parameters
                // for every action.
                serializer.startTag(null, "transDate");
                serializer.text(value);
                serializer.endTag(null, "transDate");
                AddSignParam("transDate", value);

                value = crypto.getTransTime();
                serializer.startTag(null, "transTime");
                serializer.text(value);
                serializer.endTag(null, "transTime");
                AddSignParam("transTime", value);

                // JFPalCardPay reuses the log number carried in payInfo when it is non-blank;
                // otherwise crypto supplies one, as for every other action.
                if (doAction.equals("JFPalCardPay")) {
                    if (!StringUtils.isBlank(payInfo.getTransLogNo())) {
                        value = payInfo.getTransLogNo();
                        serializer.startTag(null, "transLogNo");
                        serializer.text(value);
                        serializer.endTag(null, "transLogNo");
                        AddSignParam("transLogNo", value);
                    } else {
                        value = crypto.getTransLogNo();
                        serializer.startTag(null, "transLogNo");
                        serializer.text(value);
                        serializer.endTag(null, "transLogNo");
                        AddSignParam("transLogNo", value);
                    }
                } else {
                    value = crypto.getTransLogNo();
                    serializer.startTag(null, "transLogNo");
                    serializer.text(value);
                    serializer.endTag(null, "transLogNo");
                    AddSignParam("transLogNo", value);
                }

                // 签名
                String sign = "";
                // The collected pairs are sorted with CompareUtils and joined as key then value
                // into sign, which is logged.
                Comparator comp = new CompareUtils();
                Collections.sort(signList, comp);

                for (int i = 0; i < signList.size(); i++) {
                    LogUtil.printInfo(signList.get(i).getKey());
                    sign = sign + signList.get(i).getKey();
                    sign = sign + signList.get(i).getValue();
                }
                if (!"GolfjfpayReservation".equals(doAction))
                    LogUtil.printInfo(sign);
                // API_SIGN_KEY is written as placeholder text, so the digest can be taken over the
                // complete document and then put in the placeholder's place.
                serializer.startTag(null, "sign");
                serializer.text(Constants.API_SIGN_KEY);
                serializer.endTag(null, "sign");

                serializer.endTag(null, "KSPay");
                serializer.flush();

                // The whole serialized document is URL-decoded and then URL-encoded, so values
                // that were already percent-encoded are not encoded twice. The digest covers that
                // encoded form. A "%" not followed by two hex digits makes decode throw, and the
                // request fails as IllegalStateException.
                sign = URLDecoder.decode(writer.toString(), "UTF-8");
                sign = URLEncoder.encode(sign, "UTF-8");
                if (!"GolfjfpayReservation".equals(doAction))
                    LogUtil.printInfo(sign);
                sign = crypto.EncodeDigest(sign.getBytes());

                // The document is sent without that encoding after "requestXml=". replaceAll reads
                // API_SIGN_KEY as a regular expression and swaps every match for the digest.
                String result = "requestXml=" + writer.toString();
                result = result.replaceAll(Constants.API_SIGN_KEY,
                        sign);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        // Reached only when payInfo is null.
        return null;
    }

    /**
     * Returns null for a null or whitespace-only string; otherwise a stream over its bytes in the
     * platform default charset, which ParseXML reads.
     */
    private InputStream getStringStream(String sInputString) {
        ByteArrayInputStream tInputStringStream = null;
        if (sInputString != null && !sInputString.trim().equals("")) {
            tInputStringStream = new ByteArrayInputStream(
                    sInputString.getBytes());
        }
        return tInputStringStream;
    }

    /**
     * 请求数据签名
     *
     * @param key
     * @param value
     */
    private void AddSignParam(String key, String value) {
        // Blank values are dropped, so an empty or null field never adds its key to the outer
        // sign. signList must already exist, which PackagePostData ensures before its first call.
        if (!StringUtils.isBlank(value)) {
            MessageInfo message = new MessageInfo();
            message.setKey(key);
            message.setValue(value);
            signList.add(message);
        }
    }
}
