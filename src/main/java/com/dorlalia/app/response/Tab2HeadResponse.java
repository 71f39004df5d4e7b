package com.dorlalia.app.response;

public class Tab2HeadResponse {
}
