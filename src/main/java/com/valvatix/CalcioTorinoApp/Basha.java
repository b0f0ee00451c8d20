package com.valvatix.CalcioTorinoApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Basha extends Fragment {
        LinearLayout layout;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // With no container there is nothing to attach to, so no view.
            return (container == null) ? null : inflater.inflate(R.layout.basha, container, false);
        }

    }
