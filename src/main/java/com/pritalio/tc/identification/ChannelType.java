package com.pritalio.tc.identification;

/**
 * The pay channel of this build; its name is what is saved and compared.
 */
public enum ChannelType {
	Efun_Google,
	Efun_Efun
}
