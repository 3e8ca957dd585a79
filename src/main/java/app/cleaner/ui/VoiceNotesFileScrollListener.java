/*
 * Keeps pull-to-refresh from taking over upward scrolls. On every scroll event of the voice grid
 * it enables the swipe layout only when the grid sits at its very top.
 */
package app.cleaner.ui;

import android.widget.AbsListView;
import android.widget.GridView;

public class VoiceNotesFileScrollListener implements AbsListView.OnScrollListener 
{
	public final VoiceNotesFileFragment fragment;
	
	public VoiceNotesFileScrollListener(VoiceNotesFileFragment fragment){
		this.fragment = fragment;
	}	
	
	/**
	 * Scroll state changes are ignored; only the grid's position matters.
	 */
	@Override
	public void onScrollStateChanged(AbsListView p1, int p2)
	{
		
	}

	/**
	 * Pull-to-refresh is enabled only while the first row is visible with its top at zero. An
	 * empty grid leaves it unchanged.
	 */
	@Override
	public void onScroll(AbsListView p1, int p2, int p3, int p4)
	{
		GridView gridView = fragment.gridView;
		if(gridView.getChildAt(0) != null)
			fragment.swipeLayout.setEnabled(fragment.gridView.getFirstVisiblePosition() == 0 && fragment.gridView.getChildAt(0).getTop() == 0);
		
	}
}
