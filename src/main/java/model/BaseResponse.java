package model;

import com.common.pay.NetResultBean;

/**
 * The common part of a server reply, the name the given-gift code (NetHelper) imports; the code and
 * message are NetResultBean's.
 */
public class BaseResponse extends NetResultBean {
}
