package androidx.fragment.app

/** The back stack record of a fragment transaction. */
class a_2(fragmentManager: FragmentManager) {
    private val record = BackStackRecord(fragmentManager)

    /** doAddOp: opcmd 1 adds the fragment to the container. */
    fun d(containerViewId: Int, fragment: Fragment, tag: String?, opcmd: Int) {
        record.doAddOp(containerViewId, fragment, tag, opcmd)
    }

    fun g() = record.commit()
}
