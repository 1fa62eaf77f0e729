package com.garrodex.wkDownloader.ext

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garrodex.wkDownloader.R

/**
 * Shows text in textView with every occurrence of keyword (ignoring case) in the highlight colour.
 * An empty keyword shows text as it is.
 */
fun highlightByKeyword(textView: TextView, text: String?, keyword: String?) {
    val content = text ?: ""
    if (keyword.isNullOrEmpty() || content.isEmpty()) {
        textView.text = content
        return
    }
    val spannable = SpannableString(content)
    val color = ContextCompat.getColor(textView.context, R.color.search_keyword_highlight)
    var start = content.indexOf(keyword, 0, ignoreCase = true)
    while (start >= 0) {
        val end = start + keyword.length
        spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        start = content.indexOf(keyword, end, ignoreCase = true)
    }
    textView.text = spannable
}
