/*
 * Sharing-list activity that defines two intent extra keys and supplies a SharingMediator whenever
 * initMediator is called.
 */
package com.meltavex.storage.view;

import com.meltavex.storage.view.mediators.SharingMediator;

public class OpusSharingList extends OpusContentList{
    public static final String LIST_TYPE = "list_type";
    public static final String REQUEST_TYPE = "request_type";

    @Override
    protected void initMediator() {
        mediator = new SharingMediator(this);
    }
}
