package com.jaltelio.QDReader.ui.widget;

/** Layout params of VariablePredicateLayout's children: the gaps after a child, across and down. */
public class VariablePredicateLayoutParams extends FlowLayoutParams {
	public VariablePredicateLayoutParams(int horizontalSpacing, int verticalSpacing) {
		super(horizontalSpacing, verticalSpacing);
	}
}
