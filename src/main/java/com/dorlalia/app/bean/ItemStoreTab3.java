package com.dorlalia.app.bean;

public class ItemStoreTab3 {
}
