/*
 * Contract for objects that add themselves to a LinearSystem per group, take a debug name there,
 * and update from it.
 */
package androidx.constraintlayout.solver.widgets;

import androidx.constraintlayout.solver.LinearSystem;

/**
 * Base interface for all solvable objects
 */
public interface Solvable {

    void addToSolver(LinearSystem system, int group);

    void setDebugSolverName(LinearSystem system, String name);

    void updateFromSolver(LinearSystem system, int group);
}
