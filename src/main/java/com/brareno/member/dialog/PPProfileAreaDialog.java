/*
 * Lets the user pick a district from a grid, then one of that district's counties, and sends the
 * pair as an area update. onCreateView loads the top-level list. A tap while selectArea is null
 * requests that district's counties, and requestArea's success handler then sets selectArea, so
 * the next tap fills in the county and calls onTaskLoad. The update built in getTask sends both
 * serials. After it succeeds the dialog closes and the caller receives selectArea. The title bar's
 * back arrow reloads the district list and clears the selection.
 */
package com.brareno.member.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.brareno.R;
import com.brareno.base.callback.PPCallback;
import com.brareno.base.dialog.PPCallbackDialog;
import com.brareno.base.exception.PPException;
import com.brareno.base.task.PPWorkTask;
import com.brareno.member.PPMemberError;
import com.brareno.member.api.PPMemberApi;
import com.brareno.member.api.model.AreaItem;
import com.brareno.member.api.model.MyArea;
import com.brareno.member.widget.PPGridView;
import com.brareno.member.widget.adapter.PPAreaAdapter;

import java.util.List;

/**
 * 지역 설정 Dialog 클래스
 *
 */
public class PPProfileAreaDialog extends PPTaskDialog<Boolean> implements AdapterView.OnItemClickListener {
    private final MyArea myArea;
    private final PPCallback<MyArea> callback;

    private PPAreaAdapter areaAdapter;

    /**
     * This is null while the district list is shown. It holds the chosen district once its county
     * list is shown, then the county, and is passed to the callback after a successful update.
     */
    private MyArea selectArea;

    /**
     * 생성자.
     *
     * @param context  context
     * @param myArea   my area
     * @param callback callback
     */
    public PPProfileAreaDialog(Context context, MyArea myArea, PPCallback<MyArea> callback) {
        super(context, callback);
        this.myArea = myArea;
        this.callback = callback;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.pp_profile_area);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.pp_dialog_gridview;
    }

    @Override
    protected PPWorkTask<?, ?> getTask() {
        // selectArea is never null here: onTaskLoad runs only after a county tap or an empty
        // county list, and both happen after requestArea has set it.
        return PPMemberApi.requestAreaUpdate(selectArea.getDistrictSrl(), selectArea.getCountySrl(), ppCallback);
    }

    @Override
    protected void onCreateView() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only the width is changed, so the grid spans the screen while the height keeps the
        // dialog's own value.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        PPGridView gridView = findViewById(R.id.pp_gridview);
        areaAdapter = new PPAreaAdapter(getContext(), myArea);
        gridView.setAdapter(areaAdapter);
        gridView.setOnItemClickListener(this);

        // Depth 1 with no district makes the request at the end of requestArea send 0 as the
        // parent serial.
        requestArea(1, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaItem areaItem = (AreaItem) parent.getAdapter().getItem(position);
        // selectArea stays null until the county list has arrived, so a second tap while that
        // request is loading is still handled as a district.
        if (selectArea == null) {
            MyArea district = new MyArea();
            district.setDistrictSrl(areaItem.getSrl());
            district.setDistrictName(areaItem.getName());
            requestArea(2, district);
        } else {
            selectArea.setCountySrl(areaItem.getSrl());
            selectArea.setCountyName(areaItem.getName());
            // onTaskLoad starts the update only when no earlier update task is still running.
            onTaskLoad();
        }
    }

    private void requestArea(final int depth, final MyArea district) {

        PPCallbackDialog<List<AreaItem>> areaCallback = new PPCallbackDialog<List<AreaItem>>(getContext(), null) {
            @Override
            public void onSuccess(List<AreaItem> data) {

                // Clearing first means the grid shows only the level just loaded, never districts
                // and counties mixed.
                areaAdapter.clear();

                for (AreaItem item : data) {
                    areaAdapter.add(item);
                }

                if (depth == 1) {
                    PPProfileAreaDialog.this.mBarTitle.setTitle(PPProfileAreaDialog.this.getContext().getString(R.string.pp_profile_area));
                    PPProfileAreaDialog.this.mBarTitle.setPrevImageListener(null);
                    // Resetting here makes the next tap a district again, including after the back
                    // arrow at 116 reloads this level.
                    selectArea = null;
                } else {
                    // The grid shows this district's counties only now, so the next tap is a county.
                    selectArea = district;
                    PPProfileAreaDialog.this.mBarTitle.setTitle(selectArea.getDistrictName());
                    PPProfileAreaDialog.this.mBarTitle.setPrevImageListener(v -> requestArea(1, null));

                    // A district with no counties is sent straight away with county serial 0, so
                    // the user never sees an empty grid. Example: a district tap returns an empty
                    // list, the serial is set to 0 and the update fires without a further tap.
                    if (data.isEmpty()) {
                        selectArea.setCountySrl(0);
                        onTaskLoad();
                    }
                }
            }

            @Override
            public void onFail(PPException e) {
                PPMemberError.showErrorDialog(PPProfileAreaDialog.this.getContext(), e);
            }
        };

        PPWorkTask<?, ?> task = PPMemberApi.requestAreaList(depth, district == null ? 0 : district.getDistrictSrl(), areaCallback);
        // Pairs the list request with its own callback dialog, in the same way onTaskLoad pairs
        // ppCallback with the update task.
        areaCallback.setTask(task);
    }

    @Override
    protected void onSuccess(Boolean data) {
        dismiss();
        // The object passed on carries the district serial and name from the first tap and the
        // county serial and name from the second.
        callback.onSuccess(selectArea);
    }
}
