package cn.selvanix.pubgcode.entity;

/**
 * The user code of this installation; MainActivity holds one only as a type.
 */
public class UserCode {
}
