package com.dorlalia.app.response;

public class StoreTab3Response {
}
