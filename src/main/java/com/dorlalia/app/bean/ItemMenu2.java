package com.dorlalia.app.bean;

public class ItemMenu2 {
}
