package com.meltavex.commonmodel.vo;

import com.meltavex.commonmodel.rest.POJOCommon;

/**
 * A product feature activated for the user (from opus/userfeature).
 */
public class UserFeatureVO {

    public long productId;
    public String productName;
    public String productType;

    public UserFeatureVO() {
    }

    public UserFeatureVO(POJOCommon.Userfeature userfeature) {
        productId = userfeature.product_id;
        productName = userfeature.product_name;
        productType = userfeature.product_type;
    }
}
