/*
 * Requests the game's init info through the model built in initModel and routes the outcome to the
 * IInitView. On success it records the game name, icon and init flag in the CommonMananger
 * singleton. Each callback first checks isFinishing, so a closing view receives nothing.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.interfaces.IBaseModel;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.presenter.AbstractPresenter;

/**
 * 描述： 获取初始化信息管理类
 */
public class InitPresenter extends AbstractPresenter implements IInitPresenter {

    public InitPresenter(IInitView view) {
        super(view);
    }

    @Override
    public IBaseModel initModel() {
        return new InitModel(this);
    }

    public void initGameInfo() {
        ((IInitModel) model).requestInit(new OnRequestListener() {
            @Override
            public void loadFailure(int code, String msg) {
                // When the view is finishing, the init flag is left unchanged on this failure
                // path.
                if (getInitView().isFinishing()) {
                    return;
                }

                getInitView().showInitError(code, msg);
            }

            @Override
            public void loadSuccess(Object object) {
                // The cast runs before the finishing check, so the model must deliver an InitBean
                // here.
                InitBean initBean = (InitBean) object;
                if (getInitView().isFinishing()) {
                    return;
                }

                switch (initBean.getCode()) {
                    case 1000:
                        // 初始化成功
                        CommonMananger.getInstance().setGameName(initBean.getData().name);
                        CommonMananger.getInstance().setGameIcon(initBean.getData().icon);
                        CommonMananger.getInstance().setInitOk(true);
                        getInitView().showGameInfo(initBean.getData());
                        break;
                    // Code 1102 and every other code except 1000 clear the init flag before the
                    // view is notified, so only a 1000 reply leaves it true.
                    case 1102:
                        CommonMananger.getInstance().setInitOk(false);
                        getInitView().showUnauthorized(initBean.getData());
                        break;
                    default:
                        CommonMananger.getInstance().setInitOk(false);
                        getInitView().showInitError(initBean.getCode(), initBean.getMsg());
                        break;
                }
            }
        });
    }

    private IInitView getInitView() {
        return (IInitView) view;
    }
}
