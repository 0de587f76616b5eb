/*
 * Displays a PDF one page at a time as a zoomable bitmap, using the platform PdfRenderer on the
 * file named by the "file_path" argument. onAttach opens a duplicated descriptor and the renderer,
 * and onViewCreated then shows page 0 or the saved page. The previous and next buttons step one
 * page at a time. onDetach closes the page, the renderer and the descriptor. Only one page is kept
 * open, and the old page is closed before a new one is opened.
 */
package com.meltavex.storage.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meltavex.storage.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

/**
 * when version >= 5.0
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class OpusPDFRenderFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key under which the shown page index survives the fragment being recreated.
     */
    private static final String CURRENT_PAGE_INDEX = "current_page_index";
    private ParcelFileDescriptor mDescriptor;
    private PdfRenderer mPDFRender;
    private PdfRenderer.Page mPage;
    private Button mPreButton;
    private Button mNextButton;
    private PhotoView mImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_opus_pdfrender_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPreButton = (Button) view.findViewById(R.id.previous);
        mNextButton = (Button) view.findViewById(R.id.next);
        mImageView = (PhotoView) view.findViewById(R.id.image);

        mPreButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);

        // Defaults to page 0 when there is no saved state or the key is absent.
        int index = 0;
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt(CURRENT_PAGE_INDEX, 0);
        }
        showPage(index);
    }


    /**
     * open render by file
     */
    private void openRender() {

        try {
            Bundle args = getArguments();
            File file = new File(args.getString("file_path"));
            FileInputStream stream = new FileInputStream(file);
            try {
                // dup gives the renderer its own descriptor, so closing the stream in the finally
                // block leaves the renderer's copy open.
                mDescriptor = ParcelFileDescriptor.dup(stream.getFD());
            } finally {
                stream.close();
            }
            mPDFRender = new PdfRenderer(mDescriptor);
        } catch (IOException e) {
            // After an I/O failure the renderer stays null, so showPage returns early and clicks
            // do nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        openRender();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPage != null) {
            outState.putInt(CURRENT_PAGE_INDEX, mPage.getIndex());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The page is closed before the renderer, which refuses to close while a page is open, and
        // the renderer is closed before the descriptor it reads.
        if (null != mPage) {
            mPage.close();
        }
        if (null != mPDFRender) {
            mPDFRender.close();
        }
        try {
            if (null != mDescriptor) {
                mDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // If no page is shown yet, for example because the file failed to open, clicks are
        // ignored.
        if (null == mPage) {
            return;
        }
        // updateUi disables previous on page 0 and next on the last page, which keeps these
        // indices in range, since showPage checks only the upper bound.
        int index = mPage.getIndex();
        switch (v.getId()) {
            case R.id.previous:
                showPage(index - 1);
                break;
            case R.id.next:
                showPage(index + 1);
                break;
        }
    }

    private void showPage(int index) {
        // An index at or past the page count is ignored, for example index 3 in a three-page file.
        if (null == mPDFRender || mPDFRender.getPageCount() <= index) {
            return;
        }

        if (null != mPage) {
            mPage.close();
        }
        mPage = mPDFRender.openPage(index);
        // The bitmap takes the page's own width and height, so the page is drawn at one pixel per
        // PDF point.
        Bitmap bitmap = Bitmap.createBitmap(mPage.getWidth(), mPage.getHeight(), Bitmap.Config.ARGB_8888);
        // A null clip and a null transform render the whole page scaled to fill the bitmap.
        mPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        mImageView.setImageBitmap(bitmap);

        updateUi();
    }

    private void updateUi() {
        int index = mPage.getIndex();
        int pageCount = mPDFRender.getPageCount();
        mPreButton.setEnabled(index != 0);
        // For example, on index 2 of a three-page file, previous is enabled and next is disabled
        // because 3 < 3 is false.
        mNextButton.setEnabled(index + 1 < pageCount);
    }
}
