// Stand-in for the IGAWorks Adbrix SDK's interface (an analytics service, not rebuilt).
package com.igaworks.adbrix.interfaces;

public interface ADBrixInterface {
	enum CohortVariable { COHORT_1, COHORT_2, COHORT_3 }
}
