package com.taltafen.qredpacket.pickerimage.utils;

/**
 * 与 util.StringUtils 相同的字符串工具
 */
public class StringUtils extends com.taltafen.qredpacket.util.StringUtils {
}
