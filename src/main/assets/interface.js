// Page script of the EPUB reader, loaded into every chapter page it shows. It reports to the
// app's bridge "jsinterface" (basetype.ReaderListHolder). In paged mode the body is laid out in
// CSS columns, one column a page; in web mode it flows down the page.

function isPaged() {
    return document.documentElement.scrollWidth > window.innerWidth + 1;
}

// The page (from 0) where an element starts.
function pageOf(element, height) {
    var rect = element.getBoundingClientRect();
    if (isPaged()) {
        return Math.floor((rect.left + window.pageXOffset) / window.innerWidth);
    }
    return Math.floor((rect.top + window.pageYOffset) / height);
}

// Called when the page has loaded: the page count, the content height and the start page of
// each chapter in this file. timestamp names the load the report belongs to.
function computePageNum(scale, height, timestamp) {
    var pages;
    var contentHeight = document.documentElement.scrollHeight;
    if (isPaged()) {
        pages = Math.ceil(document.documentElement.scrollWidth / window.innerWidth);
    } else {
        pages = Math.ceil(contentHeight / height);
    }
    if (pages < 1) {
        pages = 1;
    }
    jsinterface.setPageInfo(pages, contentHeight, String(timestamp));
    var count = jsinterface.getItemCount();
    for (var i = 0; i < count; i++) {
        var anchor = jsinterface.getAnchor(i);
        var element = anchor ? document.getElementById(anchor) : null;
        jsinterface.setItemPage(i, element ? pageOf(element, height) : 0);
    }
}

// The text of the first paragraph on the page whose top is at top (page height height).
function getTargetParagraph(scale, height, top) {
    var page = Math.round(top / height);
    var paragraphs = document.getElementsByTagName("p");
    var text = "";
    for (var i = 0; i < paragraphs.length; i++) {
        if (pageOf(paragraphs[i], height) >= page) {
            text = paragraphs[i].textContent;
            break;
        }
    }
    if (text == "" && document.body) {
        text = document.body.textContent;
    }
    jsinterface.setTargetParagraph(text.replace(/^\s+/, ""));
}
