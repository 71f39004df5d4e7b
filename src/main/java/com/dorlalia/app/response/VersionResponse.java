package com.dorlalia.app.response;

public class VersionResponse {
}
