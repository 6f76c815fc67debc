// Stand-in for the Play licensing library (LVL): the policy a licence check answers into, and its refusal code.
package com.google.android.vending.licensing;

public interface Policy
{
	int NOT_LICENSED = 0x0231;
}
