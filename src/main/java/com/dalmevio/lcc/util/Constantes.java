/*
 * Fixed values shared across the app: the production and development base URLs that Util and the
 * web-service tasks fall back to or switch between, the development-mode password, and path
 * pieces.
 */
package com.dalmevio.lcc.util;

public class Constantes {

	public static final String URL_DEFAULT_DEV = "https://app-server.example:8086/test/public/index.php"; 
	public static final String URL_DEFAULT_PROD = "https://app-server.example:8086/prod/public/index.php";
	public static final String PASSWORD_DEV = "DEV_PASSWORD_PLACEHOLDER";
	
	public static final String URL_SUFIX = "/servicio/index";
	public static final int MAX_ATTEMPTS_LOGIN = 3;
	
	public static final String URL_ERROR_SUBSTRING = "/usuarios/login/error/1";
	
}
