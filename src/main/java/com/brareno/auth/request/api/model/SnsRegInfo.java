package com.brareno.auth.request.api.model;

import java.io.Serializable;
import java.util.Date;

/**
 * An SNS account registered to the member (LoginResult.snsInfos, keyed by provider).
 */
public class SnsRegInfo implements Serializable {
    private String snsUserSrl;
    private String nickname;
    private Date regDt;
}
