// Stand-in for the AlertView library's item click listener (com.bigkoo:alertview).
package com.bigkoo.alertview;

public interface OnItemClickListener {

    /**
     * @param o        the AlertView that was clicked
     * @param position index in the destructive-then-others list, or -1 for the cancel button
     */
    void onItemClick(Object o, int position);
}
