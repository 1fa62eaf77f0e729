package com.garrodex.wkDownloader.search_magnet.utils;

import android.text.TextUtils;
import android.util.Log;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

/**
 * XPath helpers of the magnet search.
 */
public class XPathUtils {

    private static final String TAG = XPathUtils.class.getSimpleName();

    /**
     * Evaluates expression against item (a row node or the whole document) and returns the node
     * found. null for an empty expression (a site may leave date, size, url or magnet empty), for
     * no match, and for an expression that does not evaluate (logged), so one bad rule blanks one
     * field instead of failing the row.
     */
    public static Node evaluateNode(XPath xpath, String expression, Object item, QName returnType) {
        if (TextUtils.isEmpty(expression) || item == null) {
            return null;
        }
        try {
            Object result = xpath.evaluate(expression, item, returnType);
            return (result instanceof Node) ? (Node) result : null;
        } catch (XPathExpressionException e) {
            Log.d(TAG, "evaluateNode: " + expression + " -> " + e);
            return null;
        }
    }
}
