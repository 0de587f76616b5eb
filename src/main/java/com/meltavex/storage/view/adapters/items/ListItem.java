package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.model.vo.ListVO;

/**
 * List item for a user's list of files; count is filled by the page with the number of files.
 */
public class ListItem extends ShareItem {

    public ListVO list;

    public ListItem(ListVO list) {
        super(list);
        setVO(list);
    }

    public void update(ListVO list) {
        super.update(list);
        setVO(list);
    }

    private void setVO(ListVO vo) {
        list = vo;
        type = LIST;
        if (list != null) {
            this.name = list.name;
        }
    }
}
