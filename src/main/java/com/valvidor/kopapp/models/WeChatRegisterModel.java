package com.valvidor.kopapp.models;

/**
 * 注册结果，与 UserLoginModel 同结构
 */
public class WeChatRegisterModel extends UserLoginModel {
}
