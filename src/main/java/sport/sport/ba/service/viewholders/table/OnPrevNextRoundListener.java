package sport.sport.ba.service.viewholders.table;

/**
 * Used to select previous or next round
 */
public interface OnPrevNextRoundListener {

    /**
     * @param id of previous or next round
     */
    void onPrevOrNextRound(int id);
}
