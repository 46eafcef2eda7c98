/*
 * Hosts one fragment chosen by the FRAGMENT_TYPE extra: 0 GroupFragment, 1 PhoneBookFragment, 2
 * FindFragment given the "url" extra. onCreate reads the extras and opens a single transaction,
 * which showFragmentForType fills and commits. Each fragment sits in R.id.framelayout under its
 * own tag, so a recreated activity reuses the existing one. onBackPressed uses the same
 * fragmentType to decide whether back closes the screen or steps back inside FindFragment.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.taltafen.gogo.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.fragment.FindFragment;
import com.taltafen.qredpacket.fragment.GroupFragment;
import com.taltafen.qredpacket.fragment.PhoneBookFragment;

public class WGYZHomeItemActivity extends KTBaseActivity {
    FragmentManager fragmentManager;
    /**
     * Begun once in onCreate and committed by showFragmentForType, so it must not be reused after
     * that commit.
     */
    FragmentTransaction transaction;
    Intent intent;
    /**
     * Defaults to 0 (GroupFragment) when the extra is absent. Any value outside 0 to 2 leaves the
     * frame empty.
     */
    int fragmentType;
    Fragment homeFragment ;
    Fragment phoneBookFragment;
    Fragment findFragment;
    /**
     * Only read for type 2, where it becomes FindFragment's "url" argument.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wgyzhome_item);
        fragmentManager = getSupportFragmentManager();
        // Opened before showFragmentForType runs. Cases 0 to 2 commit it; the default case leaves
        // it uncommitted.
        transaction = fragmentManager.beginTransaction();
        intent = getIntent();
        fragmentType = intent.getIntExtra("FRAGMENT_TYPE",0);
        url = intent.getStringExtra("url");
        showFragmentForType();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Cases 0 to 2 follow the same steps: set up the header, look up the fragment by tag, add a
     * new one only when none is found, then commit.
     */
    private void showFragmentForType(){
        switch (fragmentType){
            case 0:
                setTitle("我的群聊", R.mipmap.back_img);
                setNewActionBar();
                // A fragment already registered under the tag (restored on recreation) is reused
                // as it is. Otherwise a new one is created and added.
                homeFragment = (GroupFragment) fragmentManager.findFragmentByTag("home");
                if (homeFragment == null) {
                    homeFragment = new GroupFragment();
                    transaction.add(R.id.framelayout, homeFragment, "home");
                }
                transaction.commit();
                break;
            case 1:
                setTitle("通讯录", R.mipmap.back_img);
                setNewActionBar();
                // The contacts fragment uses the tag "type". The lookup and the add below must use
                // the same string, or a restored fragment is missed and a second one is added.
                phoneBookFragment = (PhoneBookFragment) fragmentManager.findFragmentByTag("type");
                if (phoneBookFragment == null) {
                    phoneBookFragment = new PhoneBookFragment();
                    transaction.add(R.id.framelayout, phoneBookFragment, "type");
                }
                transaction.commit();
                break;
            case 2:
                // The find screen hides the header bar instead of setting a title.
                setHeadVisibility(View.GONE);
                findFragment = (FindFragment) fragmentManager.findFragmentByTag("find");
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.framelayout, findFragment, "find");
                    // The "url" extra reaches a new FindFragment as an argument, set before the
                    // commit. A restored one keeps the arguments it was saved with.
                    Bundle bundle = new Bundle();
                    bundle.putString("url",url);
                    findFragment.setArguments(bundle);
                }
                transaction.commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On the find screen, back closes the activity only when KTApplication.IsFindFirst is 1.
        // Otherwise it is handed to the fragment's goBack().
        if(fragmentType == 2 ){
            if(KTApplication.IsFindFirst==1){
                this.finish();
            }else{
                if(findFragment != null){
                    ((FindFragment)findFragment).goBack();
                }
            }
        }else{
            this.finish();
        }
    }
}
