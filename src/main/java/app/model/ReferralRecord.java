package app.model;

/**
 * One invited user from dl/user/getOfferRecord2.
 */
public class ReferralRecord {
    public String aid;
    /** The sign-up date as a yyyyMMdd number. */
    public int dates;
    public boolean valid;
    /** The reward for this referral, "awd". */
    public double award;
}
