// Stand-in for the Google+ API of Play services (com.google.android.gms.plus.Plus): the current
// person and account name are those of the account a test or a run picked
// (GoogleApiClient.userPicksAccount). Like the real calls, they need a connected client built with
// Plus.API.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final Api API = new Api("Plus.API");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("plus.login");
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	public static final class People {
		private People() {
		}

		public Person getCurrentPerson(GoogleApiClient client) {
			client.requireConnected(API);
			GoogleApiClient.SignedInAccount account = GoogleApiClient.getSignedInAccount();
			if (account == null) {
				return null;
			}
			return new Person(account.id, account.displayName, new Person.Image(""));
		}
	}

	public static final class Account {
		private Account() {
		}

		public String getAccountName(GoogleApiClient client) {
			client.requireConnected(API);
			GoogleApiClient.SignedInAccount account = GoogleApiClient.getSignedInAccount();
			return account == null ? null : account.email;
		}
	}
}
