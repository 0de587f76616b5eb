/*
 * Holds one HA device entry built from a POJO.HAItem, copying its fields plus the id and
 * timestamps inherited from AppVO.
 */
package com.meltavex.storage.model.vo;

import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.model.rest.POJO;

public class HaVO extends AppVO {
    public String name;
    public String mac_address;
    public String serial_key;
    public String service_id;
    public String storage;
    public String [] users;
    public String sharing_type;
    public String owner;
    public String remarks;

    public HaVO(){ }

    public HaVO(POJO.HAItem item){
        name = item.name;
        // Both fields get the item's MAC address, so they match after construction.
        serial_key = mac_address = item.mac_address;
        service_id = item.storage_service_id;
        storage = item.storage_id;
        sharing_type = item.sharing_type;
        owner = item.owner;
        dbid = item.id;
        created = item.created;
        modified = item.modified;
    }
}
