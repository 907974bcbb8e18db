package com.lannevel.box.base.baseloader;

/** A list page's own loading indicator, in place of the layout's; the pages here use the layout's (null). */
public interface ILoadingView {
}
