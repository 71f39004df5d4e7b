package com.dorlalia.app.bean;

public class ShopCarResponse {
}
