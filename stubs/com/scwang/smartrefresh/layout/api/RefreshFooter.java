// Stand-in for SmartRefreshLayout's footer type (com.scwang.smartrefresh.layout.api): the view
// shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
