/*
 * Turns a site's search result page into ResultModel rows, and a result's detail page into a
 * magnet, using the XPath expressions in the site's ExpressionModel. Both paths first unwrap pages
 * whose content is written by a document.write call around Base64 text, then repair the HTML with
 * HtmlCleaner, convert it to a W3C DOM and evaluate XPath on it. The callback variants start a new
 * thread per call and report back through UiKit.post. A search row built from a url expression has
 * no magnet yet; it gets one when its detail page is later passed to disposeMagnetResult.
 */
package com.garrodex.wkDownloader.search_magnet.manager;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.one.security.util.UiKit;
import com.garrodex.wkDownloader.search_magnet.callback.RequestMagnetCall;
import com.garrodex.wkDownloader.search_magnet.callback.RequestSearchCall;
import com.garrodex.wkDownloader.search_magnet.helper.IllegalHelper;
import com.garrodex.wkDownloader.search_magnet.model.ExpressionModel;
import com.garrodex.wkDownloader.search_magnet.model.ResultModel;
import com.garrodex.wkDownloader.search_magnet.model.SiteModel;
import com.garrodex.wkDownloader.search_magnet.utils.MagnetUtils;
import com.garrodex.wkDownloader.search_magnet.utils.StringUtils;
import com.garrodex.wkDownloader.search_magnet.utils.XPathUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 用于搜索结果网页源码的处理
 */


public class DisposeManager {

    private static String TAG = DisposeManager.class.getSimpleName();


    /**
     * Double Check 单例
     */
    private static volatile DisposeManager sInstance;

    private DisposeManager() {
    }

    /**
     * volatile on sInstance lets the unlocked first null check see a fully built instance, and the
     * second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static DisposeManager getInstance() {
        if (sInstance == null) {
            synchronized (DisposeManager.class) {
                if (sInstance == null) {
                    sInstance = new DisposeManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * 检查处理搜索结果中的以下类型的网页源码
     * document.write(Base64.decode("SBD")); // 各种编码类型的base64算
     * document.write(decodeURIComponent(window.atob("SBD"))); //utf-8编码类型
     */
    public String disposeSearchResult(String body) {

        // Returns null or empty input unchanged. The two unwrapping steps run in order, so text
        // produced by the first step is checked again for the second form.
        if (TextUtils.isEmpty(body)) {
            return body;
        }

        if (body.contains("document.write(Base64.decode(")) {
            // Takes the text between the marker and the next "));" and decodes it with
            // android.util.Base64; invalid Base64 throws IllegalArgumentException, which is not
            // caught here and reaches the threaded caller's outer catch. The bytes become text in
            // the platform default charset, which is UTF-8 on Android.
            String dataBase64 = StringUtils.getSubString(body, "document.write(Base64.decode(", "));");
            body = new String(Base64.decode(dataBase64, Base64.DEFAULT));
        }
        if (body.contains("document.write(decodeURIComponent(window.atob(")) {
            String dataBase64 = StringUtils.getSubString(body, "document.write(decodeURIComponent(window.atob(\"", "\")));");
            // Base64 is decoded first and the result is then percent-decoded as UTF-8, where
            // URLDecoder also turns each '+' into a space; if the charset is reported unsupported,
            // the Base64-decoded text is kept as it is.
            dataBase64 = new String(Base64.decode(dataBase64, Base64.DEFAULT));
            try {
                body = URLDecoder.decode(dataBase64, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                body = dataBase64;
            }
        }

        return body;
    }

    /**
     * Every outcome goes through UiKit.post on searchCall, which may be null. failed can fire once
     * for each row that throws, and after the loop there is one more failed or a single succeed.
     */
    public void disposeSearchResult(final String body,
                                    final String keyword,
                                    final SiteModel siteModel,
                                    final RequestSearchCall searchCall) {
        new Thread(() -> {
            try {
                // The body is checked before decoding, while siteModel and its expressions are
                // checked after; each missing piece ends the thread with its own failed message.
                if (TextUtils.isEmpty(body)) {
                    if (searchCall != null) {
                        UiKit.post(() -> searchCall.failed(keyword, siteModel, "disposeSearchResult:body == null"));
                    }
                    return;
                }

                String bodyDispose = disposeSearchResult(body);

                if (siteModel == null) {
                    if (searchCall != null) {
                        UiKit.post(() -> searchCall.failed(keyword, siteModel, "disposeSearchResult:siteModel == null"));
                    }
                    return;
                }

                if (siteModel.getExpressionModel() == null) {
                    if (searchCall != null) {
                        UiKit.post(() -> searchCall.failed(keyword, siteModel, "disposeSearchResult:expressionModel == null"));
                    }
                    return;
                }

                XPathFactory xpathfactory = XPathFactory.newInstance();
                XPath xpath = xpathfactory.newXPath();
                DomSerializer domSerializer = new DomSerializer(new CleanerProperties());
                // HtmlCleaner repairs possibly malformed HTML into a tree that DomSerializer turns
                // into a Document, so the standard javax.xml XPath engine can query it.
                Document document = domSerializer.createDOM(new HtmlCleaner().clean(bodyDispose));

                if (document == null) {
                    return;
                }
                ExpressionModel expressionModel = siteModel.getExpressionModel();
                ArrayList<ResultModel> resultModelList = new ArrayList<>();
                // Each node in this set is one candidate row, and the title, date, size, url and
                // magnet expressions below are evaluated relative to that node.
                NodeList nodeList = (NodeList) xpath.evaluate(expressionModel.getGroup(), document, XPathConstants.NODESET); //group才是list类型的xpath
                for (int i = 0; i < nodeList.getLength(); i++) {
                    try {
                        if (nodeList.item(i) != null) {
                            ResultModel resultModel = new ResultModel();


                            Node group = nodeList.item(i);
                            // XPathUtils.evaluateNode can give null, and each missing node becomes
                            // an empty string below instead of failing the row.
                            Node titleNode = XPathUtils.evaluateNode(xpath, expressionModel.getTitle(), group, XPathConstants.NODE);
                            Node dateNode = XPathUtils.evaluateNode(xpath, expressionModel.getDate(), group, XPathConstants.NODE);
                            Node sizeNode = XPathUtils.evaluateNode(xpath, expressionModel.getSize(), group, XPathConstants.NODE);
                            Node urlNode = XPathUtils.evaluateNode(xpath, expressionModel.getUrl(), group, XPathConstants.NODE);
                            Node magnetNode = XPathUtils.evaluateNode(xpath, expressionModel.getMagnet(), group, XPathConstants.NODE);
                            String title = (titleNode == null) ? "" : titleNode.getTextContent();
                            String date = (dateNode == null) ? "" : dateNode.getTextContent();
                            String size = (sizeNode == null) ? "" : sizeNode.getTextContent();
                            String url = (urlNode == null) ? "" : urlNode.getTextContent();
                            String magnet = ""; // 当url存在,magnet为页面详情地址,需要再解析一次拿到magnet,暂放空字符
                            if (TextUtils.isEmpty(expressionModel.getUrl())) { // 只有当expModel没有提供url时,magnet为正常磁力时直接解析赋值
                                magnet = (magnetNode == null) ? "" : magnetNode.getTextContent();
                            }

                            if (!TextUtils.isEmpty(magnet)) {
                                // Only a non-empty result of getRealMagnet is stored, trimmed;
                                // otherwise the row has no magnet and passes the filter below only
                                // if it has a url.
                                String realMagnet = MagnetUtils.getRealMagnet(magnet);
                                if (!TextUtils.isEmpty(realMagnet)) {
                                    resultModel.setMagnet(realMagnet.trim());
                                }
                            }

                            String finalUrl = siteModel.getRequest().getMainUrl();
                            // Relative links are joined onto the site's main url M. For example,
                            // "/t/9" gives M + "/t/9", and "t/9" also gives M + "/t/9". An
                            // absolute http(s) url is kept as is.
                            if (!TextUtils.isEmpty(url) && !(url.startsWith("http://") || url.startsWith("https://"))) {
                                if (url.startsWith("/")) {
                                    finalUrl = finalUrl + "" + url;
                                } else {
                                    finalUrl = finalUrl + "/" + url;
                                }
                                // finalUrl is reset to the main url for each row, so joined paths
                                // never build up across rows.
                                url = finalUrl;
                            }

                            resultModel.setTitle(title.trim());
                            resultModel.setDate(MagnetUtils.deleteAllCRLF(date.trim()));
                            resultModel.setSize(MagnetUtils.deleteAllCRLF(size.trim()));
                            // An empty url leaves the model's url unset, and the keep test below
                            // reads that through getUrl.
                            if (!TextUtils.isEmpty(url)) {
                                resultModel.setUrl(url.trim());
                            }

                            // A row is kept only with a non-empty title and at least one of url or
                            // magnet; dropped rows are logged without a callback. Kept rows carry
                            // their siteModel, which disposeMagnetResult later needs for the
                            // magnet expression.
                            if (TextUtils.isEmpty(resultModel.getTitle())) {
                                Log.d(TAG, "disposeSearchResult:title为空,过滤resultModel -> " + resultModel);
                            } else if (TextUtils.isEmpty(resultModel.getUrl()) && TextUtils.isEmpty(resultModel.getMagnet())) {
                                Log.d(TAG, "disposeSearchResult:url or magnet 为空,过滤resultModel -> " + resultModel);
                            } else {
                                resultModel.setSiteModel(siteModel);
                                Log.d(TAG, "disposeSearchResult:resultModel -> " + resultModel);
                                resultModelList.add(resultModel);
                            }
                        } else {
                            Log.d(TAG, "disposeSearchResult:document == null");
                            if (searchCall != null) {
                                UiKit.post(() -> searchCall.failed(keyword, siteModel, "disposeSearchResult:document == null"));
                            }
                        }
                    } catch (Exception e) {
                        // A row that throws reports failed and the loop moves on, so later rows
                        // can still end up in a succeed call.
                        e.printStackTrace();
                        Log.d(TAG, "disposeSearchResult:for exception " + e.toString());
                        if (searchCall != null) {
                            UiKit.post(() -> searchCall.failed(keyword, siteModel, "disposeSearchResult:for exception " + e.toString()));
                        }
                    }
                }

                // With no callback the parsed rows are discarded.
                if (searchCall == null) {
                    return;
                } else if (resultModelList.isEmpty()) {
                    UiKit.post(() -> searchCall.failed(keyword, siteModel, "resultModelList size == 0"));
                    return;
                }

                // IllegalHelper.filter can remove every row. That case is reported separately from
                // an empty parse.
                ArrayList<ResultModel> resultFilterList = IllegalHelper.filter(resultModelList);

                if (resultFilterList.isEmpty()) {
                    UiKit.post(() -> searchCall.failed(keyword, siteModel, "resultModelList fliter size == 0"));
                    return;
                }

                // succeed receives only the rows that IllegalHelper.filter kept.
                UiKit.post(() -> searchCall.succeed(keyword, siteModel, resultFilterList));
            } catch (Exception e) {
                e.printStackTrace();
                if (searchCall != null) {
                    UiKit.post(() -> searchCall.failed(keyword, siteModel, "disposeSearchResult: exception " + e.toString()));
                }
            }
        }).start();
    }

    /**
     * Runs the same two unwrapping steps as disposeSearchResult(String); they are separate copies,
     * so a change to one does not reach the other.
     */
    public String disposeMagnetResult(String body) {
        if (TextUtils.isEmpty(body)) {
            return body;
        }

        if (body.contains("document.write(Base64.decode(")) {
            String dataBase64 = StringUtils.getSubString(body, "document.write(Base64.decode(", "));");
            body = new String(Base64.decode(dataBase64, Base64.DEFAULT));
        }
        if (body.contains("document.write(decodeURIComponent(window.atob(")) {
            String dataBase64 = StringUtils.getSubString(body, "document.write(decodeURIComponent(window.atob(\"", "\")));");
            dataBase64 = new String(Base64.decode(dataBase64, Base64.DEFAULT));
            try {
                body = URLDecoder.decode(dataBase64, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                body = dataBase64;
            }
        }
        return body;
    }

    /**
     * The magnet expression comes from resultModel.getSiteModel().getExpressionModel(), so
     * resultModel must carry the site set during search parsing; a missing site throws and is
     * reported as failed by the outer catch.
     */
    public void disposeMagnetResult(final ResultModel resultModel, final String body, final RequestMagnetCall magnetCall) {
        new Thread(() -> {
            try {
                if (resultModel == null) {
                    if (magnetCall != null) {
                        UiKit.post(() -> magnetCall.failed("disposeMagnetResult: resultModel == null"));
                    }
                    return;
                }

                if (TextUtils.isEmpty(body)) {
                    if (magnetCall != null) {
                        UiKit.post(() -> magnetCall.failed("disposeMagnetResult: body == null"));
                    }
                    return;
                }

                String bodyDispose = disposeMagnetResult(body);

                XPathFactory xpathfactory = XPathFactory.newInstance();
                XPath xpath = xpathfactory.newXPath();
                DomSerializer domSerializer = new DomSerializer(new CleanerProperties());
                Document document = domSerializer.createDOM(new HtmlCleaner().clean(bodyDispose));
                if (document == null) {
                    if (magnetCall != null) {
                        UiKit.post(() -> magnetCall.failed("disposeMagnetResult: document == null"));
                    }
                    return;
                }
                // The expression is evaluated against the whole detail document rather than a row
                // group.
                Node node = XPathUtils.evaluateNode(xpath, resultModel.getSiteModel().getExpressionModel().getMagnet(), document, XPathConstants.NODE);
                if (node != null) {
                    // The text is stored as getTextContent returns it, without getRealMagnet or
                    // trimming, and it is written into the caller's own resultModel before succeed
                    // is posted; with a null magnetCall nothing is written.
                    String magnet = node.getTextContent();
                    if (magnetCall != null) {
                        resultModel.setMagnet(magnet);
                        UiKit.post(() -> magnetCall.succeed(resultModel));
                    }
                } else {
                    if (magnetCall != null) {
                        UiKit.post(() -> magnetCall.failed("disposeMagnetResult: node == null"));
                    }
                }
            } catch (Exception e) {
                // Parsing and XPath errors, including an invalid Base64 payload from
                // disposeMagnetResult(String), end here as a single failed call.
                e.printStackTrace();
                if (magnetCall != null) {
                    UiKit.post(() -> magnetCall.failed("disposeMagnetResult exception:" + e.toString()));
                }
            }
        }).start();
    }

}
