package com.mivorio.dev552033.app594333;

/** Told which adapter position was tapped. */
public interface ItemClickListener {
    void onItemClick(int position);
}
