/*
 * Inflates a layout holding a RecyclerView and fills it with a sideways-scrolling
 * CutoutShapeAdapter, exposing only a way to attach an item click listener.
 */
package photo.grid.cutoutlayout.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import photo.grid.cutoutlayout.R;
import photo.grid.cutoutlayout.widget.adapter.CutoutShapeAdapter;

public class CutoutShapeLayout extends FrameLayout {

	private RecyclerView shapeList;
	private LinearLayoutManager layoutManager;
	private CutoutShapeAdapter adapter;

	public CutoutShapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public CutoutShapeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CutoutShapeLayout(Context context) {
		this(context, null);
	}

	private void initView() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.layout_shape, this, true);

		shapeList = (RecyclerView) findViewById(R.id.shape_list);
		layoutManager = new LinearLayoutManager(getContext());
		// Horizontal orientation makes the shape icons scroll sideways in a single row.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		shapeList.setLayoutManager(layoutManager);
		adapter = new CutoutShapeAdapter(getContext());
		shapeList.setAdapter(adapter);
	}

	/**
	 * Passes the listener on to the adapter, which calls it with the clicked position before it
	 * moves its selection marker.
	 */
	public void OnItemClickListner(CutoutShapeAdapter.OnItemClickListener listener) {
		if (adapter != null) {
			adapter.setOnItemClickListener(listener);
		}
	}

}
