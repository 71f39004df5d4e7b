// Stand-in for the swipe-menu factory (com.baoyz.swipemenulistview): fills the menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
