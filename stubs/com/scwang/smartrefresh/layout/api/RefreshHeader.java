// Stand-in for SmartRefreshLayout's header type (com.scwang.smartrefresh.layout.api): the view
// shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
