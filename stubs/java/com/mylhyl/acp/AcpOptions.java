package com.mylhyl.acp;

/**
 * Stand-in for the Acp permission library's options (the library is not on Maven Central): the
 * permissions to ask for.
 */
public class AcpOptions {
	private final String[] permissions;

	private AcpOptions(String[] permissions) {
		this.permissions = permissions;
	}

	public String[] getPermissions() {
		return permissions;
	}

	public static class Builder {
		private String[] permissions = new String[0];

		public Builder setPermissions(String... permissions) {
			this.permissions = permissions;
			return this;
		}

		public AcpOptions build() {
			return new AcpOptions(permissions);
		}
	}
}
