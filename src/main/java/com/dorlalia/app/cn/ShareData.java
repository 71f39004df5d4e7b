package com.dorlalia.app.cn;

public class ShareData {
}
