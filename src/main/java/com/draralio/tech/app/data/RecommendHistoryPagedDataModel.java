/*
 * Deprecated paged model for media items. Its doQueryData sends no request, so it only creates a
 * ListPageInfo with the given page size.
 */
package com.draralio.tech.app.data;

import com.draralio.tech.common.entity.MediaEntity;

@Deprecated
public class RecommendHistoryPagedDataModel extends PagedListDataModel<MediaEntity> {

    public RecommendHistoryPagedDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo(numPerPage);
    }

    @Override
    protected void doQueryData() {
    }

}
