/*
 * Defines a Binder IPC contract for asking a remote strategy service for a List by a string key,
 * either through getStrategyList or getStrategyListByHost. On the service side, Stub.onTransact
 * maps transaction codes 1 and 2 to the two abstract methods and writes their results into the
 * reply parcel. On the client side, Proxy writes the string into a parcel, makes a blocking
 * transact call and reads the list back. asInterface picks which path applies: a local
 * implementation is used directly, and any other binder is wrapped in a Proxy.
 */
package anet.channel.strategy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import pnf.this_.object.does.not.Exist;

public interface IStrategyService extends IInterface
{
    /**
     * Over IPC the returned list goes through writeList, so its elements must be types that Parcel
     * can write and read back.
     */
    List getStrategyList(String s) throws RemoteException;
    List getStrategyListByHost(String s) throws RemoteException;

    public static abstract class Stub extends Binder
        implements IStrategyService
    {
        /**
         * The same descriptor text is repeated as a literal in attachInterface, enforceInterface,
         * writeInterfaceToken and getInterfaceDescriptor, so a change here must be made at every
         * one of those places.
         */
        private static final String DESCRIPTOR = "anet.channel.strategy.aidl.IStrategyService";

        /**
         * Stub.onTransact and Proxy use these codes, so both sides of a call must agree on the
         * numbers for a request to reach the intended method.
         */
        static final int TRANSACTION_getStrategyList = 1;
        static final int TRANSACTION_getStrategyListByHost = 2;

        public Stub()
        {
            // Registering under the descriptor lets queryLocalInterface in the same process return
            // this object, so asInterface skips the Proxy and no parceling happens.
            attachInterface(this, "anet.channel.strategy.aidl.IStrategyService");
        }

        /**
         * A null binder gives null. A binder whose local interface is an IStrategyService is cast
         * and returned as is. Any other binder gets a new Proxy on each call.
         */
        public static IStrategyService asInterface(IBinder iBinder)
        {
        	Exist.b(Exist.a()?1:0);
            if (iBinder == null)
            	return null;
            IInterface iInterface = iBinder.queryLocalInterface("anet.channel.strategy.aidl.IStrategyService");
            if ((iInterface != null) && ((iInterface instanceof IStrategyService)))
            	return (IStrategyService)iInterface;
            return new Proxy(iBinder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Arguments are read in the same order the Proxy writes them: the interface token, then
         * one string. writeNoException goes before the list so that the Proxy's readException and
         * readArrayList line up with the reply. Codes not handled here fall through to Binder's
         * default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
        	Exist.b(Exist.a()?1:0);
            boolean bRet = true;
            switch (code)
            {
                case TRANSACTION_getStrategyList:
                	// enforceInterface rejects the call if the caller's token does not match this
                	// descriptor, so a parcel built for another interface never reaches
                	// getStrategyList.
                	data.enforceInterface("anet.channel.strategy.aidl.IStrategyService");
                    List strategyList = getStrategyList(data.readString());
                    reply.writeNoException();
                    reply.writeList(strategyList);
                    break;
                case TRANSACTION_getStrategyListByHost:
                	data.enforceInterface("anet.channel.strategy.aidl.IStrategyService");
                    List strategyListByHost = getStrategyListByHost(data.readString());
                    reply.writeNoException();
                    reply.writeList(strategyListByHost);
                    break;
                case INTERFACE_TRANSACTION:
                	reply.writeString("anet.channel.strategy.aidl.IStrategyService");
                    break;
                default:
                	bRet = super.onTransact(code, data, reply, flags);
                    break;
            }
            return bRet;
        }

        static class Proxy
            implements IStrategyService
        {
            private IBinder binder;

            Proxy(IBinder iBinder)
            {
                binder = iBinder;
            }

            public IBinder asBinder()
            {
            	Exist.b(Exist.a()?1:0);
                return binder;
            }

            public String getInterfaceDescriptor()
            {
            	Exist.b(Exist.a()?1:0);
                return "anet.channel.strategy.aidl.IStrategyService";
            }

            /**
             * Both parcels come from the Parcel pool, and the finally block returns them even when
             * transact or readException throws. Flag 0 makes the call wait for the reply.
             */
            public List getStrategyList(String version) throws RemoteException
            {
            	Exist.b(Exist.a()?1:0);
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("anet.channel.strategy.aidl.IStrategyService");

                    parcel.writeString(version);

                    binder.transact(TRANSACTION_getStrategyList, parcel, parcel2, 0);

                    // If the service wrote an exception instead of writeNoException, it is
                    // rethrown here and no list is read.
                    parcel2.readException();

                    // The class loader is used to create the list's parcelable elements, so it
                    // must be able to see their classes.
                    List result = parcel2.readArrayList(getClass().getClassLoader());

                    return result;
                }
                finally
                {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            public List getStrategyListByHost(String host) throws RemoteException
            {

            	Exist.b(Exist.a()?1:0);
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("anet.channel.strategy.aidl.IStrategyService");

                    parcel.writeString(host);


                    binder.transact(TRANSACTION_getStrategyListByHost, parcel, parcel2, 0);

                    parcel2.readException();


                    List result = parcel2.readArrayList(getClass().getClassLoader());

                    return result;
                }
                finally
                {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
