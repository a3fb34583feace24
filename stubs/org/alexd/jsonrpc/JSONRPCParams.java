/* Stand-in for android-json-rpc (served by no registry here): the protocol version the app asks for. */
package org.alexd.jsonrpc;

public class JSONRPCParams {
	public enum Versions { VERSION_2 }
}
