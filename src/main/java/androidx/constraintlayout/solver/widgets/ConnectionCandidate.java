package androidx.constraintlayout.solver.widgets;

// A connection candidate is an anchor that is a potential candidate for connection
// we describe it as the original anchor we are trying to connect from, the target on which
// we would like to connect to and the distance between the two anchors.
public class ConnectionCandidate {
    /**
     * The distance is only meaningful together with both anchors; a candidate with either anchor
     * unset describes no connection.
     */
    public ConstraintAnchor anchorOrigin; // the anchor we are trying to connect from
    public ConstraintAnchor anchorTarget; // the target we want to connect to
    public float distance; // the distance between the two anchors
}
