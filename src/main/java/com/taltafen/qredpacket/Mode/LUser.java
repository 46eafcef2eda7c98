package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * 客服列表（GetCustomerListBean.l_User）中的一个用户
 */
public class LUser implements Serializable {
}
